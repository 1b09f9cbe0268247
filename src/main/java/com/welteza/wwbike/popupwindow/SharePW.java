/*
 * Shows a full-width popup with share and cancel buttons. Share builds a plain-text ACTION_SEND
 * intent whose text is the invite string filled with the phone saved under key_app_phone, opens
 * the system chooser and closes the popup; cancel only closes it.
 */
package com.welteza.wwbike.popupwindow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.welteza.wwbike.R;
import com.welteza.wwbike.utils.PreferenceUtil;

/**
 * 描述：邀请好友分享弹窗，分享交给系统分享面板
 */
public class SharePW extends PopupWindow {
    private Activity mActivity;

    public SharePW(Activity activity, Handler handler, int type) {
        // The layout is inflated without a parent; the window spans the width, wraps its content
        // in height and is focusable, so the back key closes it.
        super(activity.getLayoutInflater().inflate(R.layout.pw_share, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mActivity = activity;
        // An opaque white background is set together with setOutsideTouchable so that a touch
        // outside the popup dismisses it.
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
        setOutsideTouchable(true);
        View view = getContentView();
        view.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        view.findViewById(R.id.btn_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // With no phone saved, "" is formatted into the invite text.
        intent.putExtra(Intent.EXTRA_TEXT, mActivity.getString(R.string.share_invite_text,
                PreferenceUtil.getString("key_app_phone", "")));
        mActivity.startActivity(Intent.createChooser(intent, mActivity.getString(R.string.share_invite_title)));
        dismiss();
    }
}
