/*
 * Keeps at most one loading dialog at a time in a static field: showing a new one first dismisses
 * the previous one, and cancelling dismisses it and forgets it.
 */
package com.welteza.wwbike.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welteza.wwbike.R;

public class SimpleDialog {

    /**
     * The only reference to the dialog on screen; cancelLoadingHintDialog clears it.
     */
    private static Dialog mLoadingDialog;

    // 不可取消的加载框；callers all pass type 4 (loading), so one text serves every type
    public static void showLoadingHintDialog(Context context, int type) {
        cancelLoadingHintDialog();
        // A finishing activity cannot show a new window, so nothing is shown and the field stays
        // null.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // 16 dp converted to pixels; for example, at density 3.0 this is 48 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(pad, pad, pad, pad);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(new ProgressBar(context));
        TextView tv = new TextView(context);
        tv.setText(R.string.infra_loading);
        tv.setPadding(pad, 0, 0, 0);
        layout.addView(tv);
        mLoadingDialog = new Dialog(context);
        mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mLoadingDialog.setContentView(layout);
        // Back presses and outside touches cannot close it.
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.show();
    }

    public static void cancelLoadingHintDialog() {
        // Dismissing a dialog whose window is already gone can throw IllegalArgumentException; it
        // is caught, and the field is cleared either way.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            try {
                mLoadingDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // 所在界面已销毁
            }
        }
        mLoadingDialog = null;
    }
}
