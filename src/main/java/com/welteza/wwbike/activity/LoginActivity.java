/*
 * Runs the phone login and registration screen. Tab clicks in myOnClick switch between the login
 * and register panels. A picture code must be fetched and entered before an SMS code can be
 * requested, and that request starts a 60-second countdown on a background thread whose ticks
 * reach the UI through MyHandler. Login goes through LoginPresenter and returns via the LoginView
 * callbacks, while registration and other requests pass mHandler and report back as messages that
 * disposeData dispatches on msg.what.
 */
package com.welteza.wwbike.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.facebook.drawee.view.SimpleDraweeView;
import com.welteza.wwbike.MyApplication;
import com.welteza.wwbike.R;
import com.welteza.wwbike.dialog.SimpleDialog;
import com.welteza.wwbike.fresco.ViewFactory;
import com.welteza.wwbike.model.ModelUserInfo;
import com.welteza.wwbike.okhttp.HttpParameterUtil;
import com.welteza.wwbike.presenter.LoginPresenter;
import com.welteza.wwbike.presenter.LoginPresenterImpl;
import com.welteza.wwbike.utils.ColorUtil;
import com.welteza.wwbike.utils.CommonUtils;
import com.welteza.wwbike.utils.LogUtil;
import com.welteza.wwbike.utils.PreferenceUtil;
import com.welteza.wwbike.utils.StatusBarCompat;
import com.welteza.wwbike.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import pub.devrel.easypermissions.EasyPermissions;

/*
    app用户登录、注册
 */
public class LoginActivity extends BaseActivity implements LoginView, EasyPermissions.PermissionCallbacks {

    @Bind(R.id.et_phone)
    EditText etPhone;
    @Bind(R.id.et_auth_code)
    EditText etAuthCode;
    @Bind(R.id.tv_login)
    TextView tvLogin;
    @Bind(R.id.tv_register)
    TextView tvRegister;
    @Bind(R.id.view_login)
    View viewLogin;
    @Bind(R.id.view_register)
    View viewRegister;
    @Bind(R.id.ll_login)
    LinearLayout llLogin;
    @Bind(R.id.ll_register)
    LinearLayout llRegister;
    @Bind(R.id.tv_send)
    TextView tvSend;
    @Bind(R.id.sdv_login_top)
    SimpleDraweeView sdvLoginTop;
    @Bind(R.id.sdv_top_img)
    SimpleDraweeView sdvTopImage;
    @Bind(R.id.et_referrer_phone)
    EditText etReferrerPhone;
    @Bind(R.id.ll_error_hint)
    LinearLayout llErrorHint;
    @Bind(R.id.tv_error_hint)
    TextView tvErrorHint;
    @Bind(R.id.tv_service_agreement)
    TextView tvServiceAgreement;
    @Bind(R.id.et_img_auth_code)
    EditText etImgAuthCode;
    @Bind(R.id.sdv_img_send)
    SimpleDraweeView sdvImgSend;
    @Bind(R.id.tv_img_send)
    TextView tvImgSend;
    @Bind(R.id.rl_sms_authcode)
    RelativeLayout rlSmsAuthcode;

    /**
     * Created in initData with this activity as its LoginView, so its results arrive at the
     * callbacks below.
     */
    LoginPresenter loginPresenter;
    private LocationClient mLocClient;
    /**
     * Created with the activity and registered on mLocClient in initData.
     */
    private MyLocationListenner myListener = new MyLocationListenner();

    /**
     * These hold the last values read from the inputs by myOnClick; phone is reused when message
     * 104 saves it.
     */
    private String phone;
    private String referrerPhone;
    private String authcode;
    private String imgCode;
    /**
     * Sent to MainActivity as the "activity" extra. It is set to "LoginActivity" before a login
     * and to "RegisterActivity" before a registration, so it reflects the last submit.
     */
    private String activity = "LoginActivity";
    /**
     * Built when the activity instance is created on the main thread, so it uses that thread's
     * looper. All disposeData work and the delayed dialog cancels therefore run on the UI thread.
     */
    private MyHandler mHandler = new MyHandler(this);
    /**
     * Seconds left in the SMS countdown, shared between the countdown thread and the UI. It is
     * reset to 61 before each start, and 0 means the send button shows its label again.
     */
    private final AtomicInteger timeCount = new AtomicInteger(61);
    /**
     * msg.what that the countdown thread posts for each tick.
     */
    private final int WHAT_HANDLER_AUTHCODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        // The permission check runs on every start, so a user who refused is asked again on
        // returning. It does nothing once all permissions are granted.
        super.onStart();
        //请求定位权限
        requestCodeLocationPermissions();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The location client started in initData is stopped before teardown so it stops delivering
     * updates.
     */
    @Override
    protected void onDestroy() {
        //退出时销毁定位
        mLocClient.stop();
        super.onDestroy();
        // Forcing the counter to 0 makes the countdown thread's next check fail, so it stops
        // within about a second. If it was still running it leaves -1, which disposeData's
        // non-negative check keeps off the button.
        timeCount.set(0);
    }

    // loginView 回调
    @Override
    public void loginSuccess(Object obj) {
        SimpleDialog.cancelLoadingHintDialog();
        // obj must be a ModelUserInfo. It is kept on the application, and its sid, avatar, phone
        // and nickname are saved in preferences.
        ModelUserInfo userInfo = (ModelUserInfo) obj;
        MyApplication.instance.setModelUserInfo(userInfo);
        PreferenceUtil.commitString("key_app_sid", userInfo.getSid());
        PreferenceUtil.commitString("key_app_avatar", userInfo.getAvatar());
        PreferenceUtil.commitString("key_app_phone", userInfo.getPhone());
        PreferenceUtil.commitString("key_app_nickname", userInfo.getNickname());
        // activity is still "LoginActivity" here, as set in the btn_login branch.
        toMainActivity();
    }

    @Override
    public void loginFail(int code, String error) {
        ToastUtil.showMsg(error);
        SimpleDialog.cancelLoadingHintDialog();
    }

    @Override
    public void getAuthCodeSuccess(Object obj) {
        SimpleDialog.cancelLoadingHintDialog();
        ToastUtil.showMsg(getString(R.string.toast_text_get_sms_success));
        // Moves the cursor to the SMS code field once the code has been sent.
        etAuthCode.setFocusable(true);
        etAuthCode.requestFocus();
    }

    @Override
    public void getAuthCodeFail(int code, String error) {
        SimpleDialog.cancelLoadingHintDialog();
        ToastUtil.showMsg(error);
        // A failed SMS request clears the typed picture code and forces a new picture. The true
        // argument bypasses the check on whether a picture is already shown.
        etImgAuthCode.setText("");
        requestImgAuthCode(true);
    }

    @Override
    public void showDialogHint() {
        SimpleDialog.showLoadingHintDialog(this, 4);
    }

    @Override
    public void cancelDialogHint() {
        SimpleDialog.cancelLoadingHintDialog();
    }

    @SuppressLint("SetTextI18n")
    @OnClick({R.id.tv_login, R.id.tv_register, R.id.btn_register, R.id.iv_error_hint, R.id.tv_img_send, R.id.tv_send, R.id.btn_login, R.id.tv_service_agreement})
    public void myOnClick(View view) {
        // One handler serves all eight click targets bound by the view binder, branching on the
        // clicked view's id.
        switch (view.getId()) {
            // The two tabs are exclusive. The chosen panel and underline become visible, while the
            // other panel becomes GONE and its underline INVISIBLE, so the underline still takes
            // up its space.
            case R.id.tv_login:
                llLogin.setVisibility(View.VISIBLE);
                llRegister.setVisibility(View.GONE);
                tvLogin.setTextColor(ColorUtil.getColor(R.color.view_bg_green));
                tvRegister.setTextColor(ColorUtil.getColor(R.color.color_tv_3));
                viewLogin.setVisibility(View.VISIBLE);
                viewRegister.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_register:
                llLogin.setVisibility(View.GONE);
                llRegister.setVisibility(View.VISIBLE);
                tvLogin.setTextColor(ColorUtil.getColor(R.color.color_tv_3));
                tvRegister.setTextColor(ColorUtil.getColor(R.color.view_bg_green));
                viewLogin.setVisibility(View.INVISIBLE);
                viewRegister.setVisibility(View.VISIBLE);
                break;

            case R.id.tv_img_send:
                requestImgAuthCode(false);
                break;
            case R.id.tv_send:
                // During a countdown the button text holds the seconds left, so the request only
                // proceeds once it shows the original label again. Clicks during the countdown do
                // nothing.
                if (tvSend.getText().toString().contains(getString(R.string.tv_get_validation_code))) {
                    phone = etPhone.getText().toString();
                    if (!CommonUtils.isMobile(phone)) {
                        ToastUtil.showMsg(getString(R.string.phone_error));
                    } else if (tvImgSend.getVisibility() == View.VISIBLE) { //注册、登陆时图片验证码未通过则提示先获取图片验证码
                        ToastUtil.showMsg(getString(R.string.please_get_the_photo_verification_code));
                    } else {
                        imgCode = etImgAuthCode.getText().toString();
                        if (TextUtils.isEmpty(imgCode)) {
                            ToastUtil.showMsg(getString(R.string.enter_image_auth_code));
                        } else {
                            SimpleDialog.showLoadingHintDialog(LoginActivity.this, 4);
                            // Fallback that closes the loading dialog after 2 seconds even if
                            // neither SMS callback has arrived.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    SimpleDialog.cancelLoadingHintDialog();
                                }
                            }, 2000);

                            // The counter is reset before the thread starts. From 61, the first
                            // decrement leaves 60, matching the "60s" shown at once.
                            timeCount.set(61);
                            tvSend.setText("60s");
                            new Thread(vCodeRunnable).start();
                            // The countdown runs whatever the outcome; a failure only triggers a
                            // new picture code in getAuthCodeFail.
                            loginPresenter.getAuthCode(phone, imgCode);
                        }
                    }
                }
                break;
            case R.id.iv_error_hint:
                llErrorHint.setVisibility(View.GONE);
                break;
            case R.id.btn_login:
                phone = etPhone.getText().toString();
                authcode = etAuthCode.getText().toString();
                imgCode = etImgAuthCode.getText().toString();
                // The stored key_app_cid, or an empty string when none is saved, is sent with the
                // login request.
                String cid = PreferenceUtil.getString("key_app_cid", "");
                // The picture code must be filled here even though login sends only the phone, SMS
                // code and cid.
                if (checkData(phone, authcode, imgCode, "login")) {
                    activity = "LoginActivity";
                    SimpleDialog.showLoadingHintDialog(this, 4);
                    loginPresenter.login(phone, authcode, cid);
                }
                break;
            case R.id.tv_service_agreement:
                Intent intent = new Intent(LoginActivity.this,
                        UserAgreementActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_register:
                phone = etPhone.getText().toString();
                authcode = etAuthCode.getText().toString();
                referrerPhone = etReferrerPhone.getText().toString();
                imgCode = etImgAuthCode.getText().toString();
                // Registration checks the picture code in checkData's third slot, as login does;
                // the referrer phone is optional and goes only to requestRegister.
                if (checkData(phone, authcode, imgCode, "register")) {
                    activity = "RegisterActivity";
                    SimpleDialog.showLoadingHintDialog(this, 4);
                    // Registration bypasses the presenter; its reply comes back through mHandler
                    // to disposeData.
                    HttpParameterUtil.getInstance().requestRegister(phone, authcode, referrerPhone, mHandler);
                }
                break;
        }
    }

    /**
     * 请求图片验证码。type 为 false 表示点击了图片验证码按钮（图片验证码已显示时不再请求），
     * type 为 true 表示短信验证码获取失败后强制重新请求
     *
     * @param type 是否强制请求
     */
    private void requestImgAuthCode(boolean type) {
        // With type false this requests only while the tv_img_send label is not GONE, that is,
        // before a picture has been shown. Once case 149 hides the label, only the forced call
        // from getAuthCodeFail fetches a new one.
        if (type || tvImgSend.getVisibility() != View.GONE) {
            phone = etPhone.getText().toString();
            if (!CommonUtils.isMobile(phone)) {
                ToastUtil.showMsg(getString(R.string.phone_error));
            } else {
                SimpleDialog.showLoadingHintDialog(LoginActivity.this, 4);
                // Fallback close of the loading dialog after 3 seconds; disposeData also closes it
                // when the reply arrives.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SimpleDialog.cancelLoadingHintDialog();
                    }
                }, 3000);
                HttpParameterUtil.getInstance().requestImgAuthCode(phone, mHandler);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void disposeData(Message msg) {
        // The negative cases read msg.obj as an error text and show it as a toast.
        switch (msg.what) {
            case 149: // okHttp 图片验证码请求
                LogUtil.e("====", msg.arg1 + "");
                switch (msg.arg1) {
                    // Only arg1 2 is read as carrying a Bitmap in msg.obj. For any other arg1 the
                    // loading dialog is just closed.
                    case 2:
                        // 先去掉字样
                        tvImgSend.setVisibility(View.GONE);
                        Bitmap img = (Bitmap) msg.obj;
                        sdvImgSend.setImageBitmap(img);
                        // Hiding tvImgSend above is what unlocks the SMS send branch, which
                        // refuses while that label is VISIBLE.
                        rlSmsAuthcode.setVisibility(View.VISIBLE);
                        // 获取焦点
                        etImgAuthCode.setFocusable(true);
                        etImgAuthCode.requestFocus();
                        break;
                }
                SimpleDialog.cancelLoadingHintDialog();
                break;
            case -149:
                ToastUtil.showMsg((String) msg.obj);
                SimpleDialog.cancelLoadingHintDialog();
                break;
            case 104:
                // msg.obj is read as the session id string. The phone saved is the one read at the
                // last submit or SMS request.
                PreferenceUtil.commitString("key_app_sid", (String) msg.obj);
                PreferenceUtil.commitString("key_app_phone", phone);
                HttpParameterUtil.getInstance().requestUserInfo(mHandler);
                // The user info request is not awaited. MainActivity opens after a fixed 1-second
                // delay whether or not its reply has come.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SimpleDialog.cancelLoadingHintDialog();
                        toMainActivity();
                    }
                }, 1000);
                break;
            case -104:
                SimpleDialog.cancelLoadingHintDialog();
                ToastUtil.showMsg((String) msg.obj, 0);
                break;
            case WHAT_HANDLER_AUTHCODE: //  设置发送短信按钮
                // This reads the counter when the message is handled, not when it was sent. At 0
                // the send label is restored so tv_send accepts clicks again, and a positive value
                // shows seconds (45 gives "45s"). A negative value, reachable only after
                // onDestroy, changes nothing.
                if (timeCount.get() == 0) { // 发送短信按钮可用
                    tvSend.setText(getString(R.string.tv_get_validation_code));
                } else if (timeCount.get() >= 0) {
                    tvSend.setText(timeCount.get() + "s");
                }
                break;
            case 110: // 保存车辆类型数据
                // msg.obj is stored as a raw LinkedList on the application.
                MyApplication.instance.setBikeTypeList((LinkedList) msg.obj);
                break;
            case 112: // 保存用户信息
                MyApplication.instance.setModelUserInfo((ModelUserInfo) msg.obj);
                break;

            default:
                break;
        }
    }

    /**
     * Holds the activity only weakly. Once it has been collected, handleMessage drops messages
     * instead of calling disposeData.
     */
    private static class MyHandler extends Handler {
        private WeakReference<LoginActivity> mActivity;

        public MyHandler(LoginActivity loginActivity) {
            mActivity = new WeakReference<>(loginActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivity.get() != null) {
                mActivity.get().disposeData(msg);
            }
        }
    }

    private void initView() {
        setContentView(R.layout.activity_login);
        // Binding must follow setContentView, since every view lookup is required, and initData
        // then relies on the bound fields.
        ButterKnife.bind(this);
        MyApplication.instance.addActivity(this);
        StatusBarCompat.compat(this);
    }

    private void initData() {
        imgCode = "";
        llErrorHint.setVisibility(View.GONE); // 隐藏弹框
        // Requested on every creation; the reply reaches disposeData through mHandler.
        HttpParameterUtil.getInstance().requestBikeType(mHandler);
        loginPresenter = new LoginPresenterImpl(this);
        ViewFactory.bind(sdvLoginTop, "res://2131099799/" + R.drawable.img_login_banner);
        // Prefills the last saved phone, or leaves the field empty when none is stored.
        etPhone.setText(PreferenceUtil.getString("key_app_phone", ""));
        ViewFactory.bind(sdvLoginTop, "res://2131099799/" + R.drawable.img_login_top);
        ViewFactory.bind(sdvTopImage, "res://2131099799/" + R.drawable.img_login_top_icon);
        // 同意服务协议文字展示
        String sStr = getString(R.string.service_agreement_hint);
        String eStr = getString(R.string.service_agreement_name);
        String mStr = sStr + " " + eStr;
        // The coloured range starts after the hint and its space. A 5-character hint and a
        // 4-character name give a 10-character text and the range 6 to 10, which covers only the
        // name.
        SpannableString sp = CommonUtils.getSpannableString("#E12727", mStr, sStr.length() + 1, mStr.length());
        tvServiceAgreement.setText(sp);
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll"); // 设置返回的定位结果坐标系
        // Asks for a fix every 5000 ms, with GPS on and in bd09ll coordinates. Each result is
        // delivered to myListener.
        option.setScanSpan(5000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * Checks run in order: phone present, phone format, picture code, SMS code. The first failure
     * shows its toast and returns false.
     */
    private boolean checkData(String phone, String authcode, String imgCode, String type) {
        if (phone.isEmpty()) {
            ToastUtil.showMsg(getString(R.string.input_phone));
        } else if (!CommonUtils.isMobile(phone)) {
            ToastUtil.showMsg(getString(R.string.phone_error));
        } else if (imgCode.isEmpty()) { // 验证图片的验证码
            ToastUtil.showMsg(getString(R.string.enter_image_auth_code));
        } else if (authcode.isEmpty()) {
            ToastUtil.showMsg(getString(R.string.text_input_auth_code));
        } else {
            return true;
        }
        return false;
    }

    private void toMainActivity() {
        SimpleDialog.cancelLoadingHintDialog();
        Intent intent = new Intent();
        intent.setClass(LoginActivity.this, MainActivity.class);
        // MainActivity learns which flow led here through the "activity" extra.
        intent.putExtra("activity", activity);
        startActivity(intent);
        // finish removes this screen from the back stack, so going back from MainActivity does not
        // return here.
        finish();
    }

    //-----------短信倒计时----------//
    private Runnable vCodeRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on its own thread, and getAndDecrement compares the old value. From 61 the loop
            // runs 60 times, each tick sleeping 1 second before posting; when it reads 1 it leaves
            // 0 and exits.
            while (timeCount.getAndDecrement() > 1) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt only cuts the sleep short, and the loop continues with the next
                    // tick.
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(WHAT_HANDLER_AUTHCODE);
            }
        }
    };

    //--------- 百度定位 获取定位信息 -----//
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            if (location != null) {
                // Each fix overwrites the stored latitude and longitude as strings; a null
                // location is ignored.
                PreferenceUtil.commitString("key_app_latitude", "" + location.getLatitude());
                PreferenceUtil.commitString("key_app_longitude", "" + location.getLongitude());
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {
        }
    }

    //----------------- 权限获取 ----------------
    String[] perms = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS};

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied. Both are empty, so a refusal changes nothing on this screen.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> p) {
    }

    private void requestCodeLocationPermissions() {
        // Asks only when at least one of the six permissions is missing; the explanation text
        // comes from text_location_permission_hint.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            int REQUEST_CODE_LOCATION_PERMISSIONS = 1;
            EasyPermissions.requestPermissions(this, getString(R.string.text_location_permission_hint), REQUEST_CODE_LOCATION_PERMISSIONS, perms);
        }
    }
}
