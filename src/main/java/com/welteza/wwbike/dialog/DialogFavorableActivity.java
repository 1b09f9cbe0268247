/*
 * Shows the first offer of a list as a dialog with a title, an image and a close button. If the
 * caller passes a "list" extra, it is shown at once. Without one, onCreate requests offers and
 * returns, and the layout is set only when the reply reaches disposeData. A null or empty list
 * finishes the activity without showing anything.
 */
package com.welteza.wwbike.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.welteza.wwbike.R;
import com.welteza.wwbike.activity.BaseActivity;
import com.welteza.wwbike.fresco.ViewFactory;
import com.welteza.wwbike.model.ModelActivityInfo;
import com.welteza.wwbike.okhttp.HttpParameterUtil;
import com.welteza.wwbike.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 描述：优惠活动弹窗，显示第一个活动；没有传入"list"时自己请求活动数据
 */
public class DialogFavorableActivity extends BaseActivity {
    /**
     * Holds the activity weakly so a late reply cannot keep a closed dialog alive.
     */
    private MyHandler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unchecked cast: the extra must be a Serializable List of ModelActivityInfo, and a
        // missing extra gives null.
        List<ModelActivityInfo> list = (List<ModelActivityInfo>) getIntent().getSerializableExtra("list");
        if (list == null) {
            HttpParameterUtil.getInstance().requestActivityInfo("0", mHandler);
            return;
        }
        showFirst(list);
    }

    private void showFirst(List<ModelActivityInfo> list) {
        // Both the intent path and the reply path arrive here, so an empty reply also closes the
        // dialog.
        if (list == null || list.isEmpty()) {
            finish();
            return;
        }
        setContentView(R.layout.dialog_favorable);
        // Only the first entry is shown; the rest of the list is ignored.
        ModelActivityInfo info = list.get(0);
        ((TextView) findViewById(R.id.tv_title)).setText(info.getTitle());
        ViewFactory.bind((SimpleDraweeView) findViewById(R.id.sdv_img), info.getImg());
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void disposeData(Message msg) {
        switch (msg.what) {
            // msg.obj must be a List of ModelActivityInfo.
            case 113:
                showFirst((List<ModelActivityInfo>) msg.obj);
                break;
            case -113:
                // msg.obj must be the message text; the dialog then closes without showing.
                ToastUtil.showMsg((String) msg.obj);
                finish();
                break;
        }
    }

    private static class MyHandler extends Handler {
        private WeakReference<DialogFavorableActivity> mActivity;

        MyHandler(DialogFavorableActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivity.get() != null) {
                mActivity.get().disposeData(msg);
            }
        }
    }
}
