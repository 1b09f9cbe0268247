// Replacement for the MagicIndicator library's IPagerTitleView: a title that follows the selection.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index);

    void onDeselected(int index);

    // while the pager scrolls from this title (leavePercent 0 to 1)
    void onLeave(int index, float leavePercent);

    // while the pager scrolls to this title (enterPercent 0 to 1)
    void onEnter(int index, float enterPercent);
}
