/*
 * Shows the about screen with a title, logo, official site and customer hotline. The hotline comes
 * from the SystemConfigModel cached on MyApplication. When that is absent, HttpParameterUtil is
 * asked to fetch it, and the reply reaches disposeData through MyHandler as message 126.
 * disposeData caches the config app-wide and shows the hotline. Clicks close the screen, open the
 * site URL in a browser, or dial the hotline.
 */
package com.welteza.wwbike.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.welteza.wwbike.MyApplication;
import com.welteza.wwbike.R;
import com.welteza.wwbike.fresco.ViewFactory;
import com.welteza.wwbike.model.SystemConfigModel;
import com.welteza.wwbike.okhttp.HttpParameterUtil;
import com.welteza.wwbike.utils.StatusBarCompat;

import java.lang.ref.WeakReference;

/**
 * 描述：关于界面
 */
public class AboutUsActivity extends BaseActivity {
    /**
     * Built during field initialization on the thread creating the activity, so replies are
     * handled on that thread. It holds the activity only weakly, so a pending reply does not keep
     * a finished screen in memory.
     */
    private MyHandler mHandler = new MyHandler(this);
    @Bind(R.id.tv_title)
    TextView tvTitle;//标题
    @Bind(R.id.sdv_logo)
    SimpleDraweeView sdvLogo;//logo
    @Bind(R.id.tv_service_no)
    TextView tvServiceNo;//公众号
    @Bind(R.id.tv_official_site)
    TextView tvOfficialSite;// 官网
    @Bind(R.id.tv_hotline)
    TextView tvHotline;//客服热线
    private SystemConfigModel mSystemConfigModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first: initData writes to the bound views, which are null until
        // ButterKnife.bind runs.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        setContentView(R.layout.activity_about_us);
        // Binding must follow setContentView, because the required views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        MyApplication.instance.addActivity(this);//app Activity管理
        StatusBarCompat.compat(this);
    }

    @SuppressLint("SetTextI18n")
    private void initData() {
        tvTitle.setText(R.string.text_about);
        ViewFactory.bind(sdvLogo, "res://2131099799/" + R.drawable.icon_logo);
        tvOfficialSite.setText(R.string.official_site);
        tvServiceNo.setText("");
        // The config is reused from the app-wide cache when another screen has already loaded it,
        // which avoids a request.
        mSystemConfigModel = MyApplication.instance.getmSystemConfigModel();
        if (mSystemConfigModel == null) {
            HttpParameterUtil.getInstance().requestSystemConfig(mHandler);
        } else {
            tvHotline.setText(mSystemConfigModel.getHotline());
        }
    }

    @OnClick({R.id.iv_back, R.id.rl_official_site, R.id.rl_hotline})
    public void myOnClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_official_site:
                // Catching here keeps the screen alive if no app can handle the view intent or the
                // string is not a usable URI.
                try {
                    Uri uri = Uri.parse(getString(R.string.official_site));
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_hotline:
                // Until the config has arrived, a tap only triggers a fetch. The user has to tap
                // again after the hotline is shown to dial it.
                if (mSystemConfigModel == null) {
                    HttpParameterUtil.getInstance().requestSystemConfig(mHandler);
                    break;
                }
                intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + mSystemConfigModel.getHotline());
                intent.setData(data);
                startActivity(intent);
                break;
        }
    }

    private void disposeData(Message msg) {
        switch (msg.what) {
            // On this code, msg.obj must be a SystemConfigModel. Storing it in MyApplication lets
            // other screens skip the request.
            case 126: // 系统配置请求成功
                mSystemConfigModel = (SystemConfigModel) msg.obj;
                MyApplication.instance.setmSystemConfigModel(mSystemConfigModel);
                tvHotline.setText(mSystemConfigModel.getHotline());
                break;
        }
    }

    private static class MyHandler extends Handler {
        private WeakReference<AboutUsActivity> mActivity;

        public MyHandler(AboutUsActivity activity) {
            mActivity = new WeakReference<AboutUsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the activity has already been collected, the message is dropped.
            if (mActivity.get() != null) {
                mActivity.get().disposeData(msg);
            }
        }
    }
}
