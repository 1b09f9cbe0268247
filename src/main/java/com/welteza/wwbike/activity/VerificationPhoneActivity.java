/*
 * Two-step screen that first verifies the user's current phone number and then lets them register
 * a new one. Each step needs an image captcha, fetched for the typed number, before an SMS code
 * can be requested; submit then sends phone, SMS code and mStatus to the server. HttpParameterUtil
 * reports every result as a Message to MyHandler, and disposeData switches the UI on msg.what. A
 * background thread counts the SMS-resend delay in the shared AtomicInteger timeCount and posts a
 * tick each second. Setting timeCount to -1 stops that thread and restores the resend label.
 */
package com.welteza.wwbike.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.welteza.wwbike.MyApplication;
import com.welteza.wwbike.R;
import com.welteza.wwbike.dialog.SimpleDialog;
import com.welteza.wwbike.okhttp.HttpParameterUtil;
import com.welteza.wwbike.utils.CommonUtils;
import com.welteza.wwbike.utils.PreferenceUtil;
import com.welteza.wwbike.utils.StatusBarCompat;
import com.welteza.wwbike.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

public class VerificationPhoneActivity extends BaseActivity {

    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.et_phone)
    EditText etPhone;
    @Bind(R.id.et_auth_code)
    EditText etAuthCode;
    @Bind(R.id.btn_submit)
    Button btnSubmit;
    @Bind(R.id.tv_send)
    TextView tvSend;
    @Bind(R.id.et_img_auth_code)
    EditText etImgAuthCode;
    @Bind(R.id.sdv_img_send)
    SimpleDraweeView sdvImgSend;
    @Bind(R.id.tv_img_send)
    TextView tvImgSend;
    @Bind(R.id.rl_sms_authcode)
    RelativeLayout rlSmsAuthcode;

    /**
     * Passed to every HttpParameterUtil request, so all network replies and countdown ticks arrive
     * through disposeData on the main thread.
     */
    private MyHandler mHandler = new MyHandler(this);
    private String mNewPhone;
    /**
     * Shared between the countdown thread and the UI thread, hence atomic. From 61 the thread
     * posts ticks while decrementing toward 0, and -1 means no countdown is running.
     */
    private final AtomicInteger timeCount = new AtomicInteger(61);
    private final int WHAT_HANDLER_AUTHCODE = 1;
    private int mStatus; // 1代表验证当前手机号码,0代表修改当前手机号码
    private String imgCode;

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
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Makes the countdown loop's next getAndDecrement see -1, so the thread exits within about
        // a second instead of ticking into a destroyed activity.
        timeCount.set(-1);
    }

    /**
     * Click binding is done by the generated ViewBinder, which routes all four ids here.
     */
    @OnClick({R.id.iv_back, R.id.btn_submit, R.id.tv_send, R.id.tv_img_send})
    public void myOnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                mNewPhone = etPhone.getText().toString();
                String authcode = etAuthCode.getText().toString();
                imgCode = etImgAuthCode.getText().toString();
                if (checkData(mNewPhone, authcode, imgCode)) {
                    SimpleDialog.showLoadingHintDialog(this, 4);
                    // mStatus is sent as "1" while verifying the current number and as "0" once
                    // the screen has switched to changing it. The reply arrives as 120 or -120.
                    HttpParameterUtil.getInstance().requestVerifyAndChangePhone(mNewPhone, authcode, mStatus + "", mHandler);
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_img_send:
                requestImgAuthCode(false);
                break;
            case R.id.tv_send:
                // Only acts while the label shows the request text. During a countdown it shows
                // "Ns", so taps are ignored until the counter is reset.
                if (tvSend.getText().toString().contains(getString(R.string.tv_get_validation_code))) {
                    mNewPhone = etPhone.getText().toString();
                    if (CommonUtils.isMobile(mNewPhone)) {
                        // tvImgSend stays visible until a captcha image has been received (code
                        // 149 hides it), so this blocks SMS requests without a captcha.
                        if (tvImgSend.getVisibility() == View.VISIBLE) {
                            ToastUtil.showMsg(getString(R.string.please_get_the_photo_verification_code));
                            return;
                        }
                        imgCode = etImgAuthCode.getText().toString();
                        if (TextUtils.isEmpty(imgCode)) {
                            ToastUtil.showMsg(getString(R.string.enter_image_auth_code));
                            return;
                        }
                        HttpParameterUtil.getInstance().requestValidationCode(mNewPhone, imgCode, mHandler);
                        // The counter is reset before the thread starts, so the first tick shows
                        // 60s.
                        timeCount.set(61);
                        new Thread(vCodeRunnable).start();
                    } else {
                        ToastUtil.showMsg(getString(R.string.phone_error));
                    }
                }
                break;
            default:
                break;
        }
    }

    private void initView() {
        setContentView(R.layout.activity_verification_phone);
        ButterKnife.bind(this);
        MyApplication.instance.addActivity(this);
        StatusBarCompat.compat(this);
    }

    private void initData() {
        // Start in verify mode with the number passed in the "phone" extra, which the user can
        // then request codes for.
        mStatus = 1;
        imgCode = "";
        String phone = getIntent().getStringExtra("phone");
        etPhone.setText(phone);
        tvTitle.setText(R.string.text_verification_phone);
        tvTitle.setVisibility(View.VISIBLE);
    }

    /**
     * 检查用户输入的数据
     *
     * @param phone    手机号
     * @param authcode 验证码
     * @return true代表通过检测
     */
    private boolean checkData(String phone, String authcode, String imgCode) {
        // Checks run in a fixed order: empty phone, invalid format, missing captcha, then missing
        // SMS code. Only the first failure is shown as a toast.
        boolean flag = false;
        if (phone.isEmpty()) {
            ToastUtil.showMsg(getString(R.string.input_new_phone));
        } else if (!CommonUtils.isMobile(phone)) {
            ToastUtil.showMsg(getString(R.string.phone_error));
        } else if (imgCode.isEmpty()) {
            ToastUtil.showMsg(getString(R.string.enter_image_auth_code));
        } else if (authcode.isEmpty()) {
            ToastUtil.showMsg(getString(R.string.text_input_auth_code));
        } else {
            flag = true;
        }
        return flag;
    }

    private void requestImgAuthCode(boolean isClick) {
        // With isClick false this does nothing once tvImgSend is GONE, meaning a captcha is
        // already shown. Passing true forces a fresh fetch, as the -105 case does.
        if (isClick || tvImgSend.getVisibility() != View.GONE) {
            mNewPhone = etPhone.getText().toString();
            if (CommonUtils.isMobile(mNewPhone)) {
                SimpleDialog.showLoadingHintDialog(this, 4);
                // The loading dialog is closed after 3000 ms even if no reply arrives.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SimpleDialog.cancelLoadingHintDialog();
                    }
                }, 3000);
                HttpParameterUtil.getInstance().requestImgAuthCode(mNewPhone, mHandler);
            } else {
                ToastUtil.showMsg(getString(R.string.phone_error));
            }
        }
    }

    private Runnable vCodeRunnable = new Runnable() {

        @Override
        public void run() {
            // getAndDecrement tests the old value. Starting at 61, the loop runs 61 times, from 61
            // down to 1, and leaves the counter at -1. Any external set to -1 ends the loop at the
            // next check.
            while (timeCount.getAndDecrement() > 0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The tick carries no value. disposeData reads timeCount when the message is
                // handled, not when it was sent.
                mHandler.sendEmptyMessage(WHAT_HANDLER_AUTHCODE);
            }
        }
    };

    @SuppressLint("SetTextI18n")
    private void disposeData(Message msg) {
        switch (msg.what) {
            case WHAT_HANDLER_AUTHCODE:
                // -1 restores the request text so tv_send can be tapped again, and 0 or more shows
                // the seconds left.
                if (timeCount.get() == -1) {
                    tvSend.setText(getString(R.string.tv_get_validation_code));
                } else if (timeCount.get() >= 0) {
                    tvSend.setText(timeCount.get() + "s");
                }
                break;
            case 105: // 正常获取到验证码
                etAuthCode.setFocusable(true);
                etAuthCode.requestFocus();
                break;
            case 120: // 验证码验证成功
                SimpleDialog.cancelLoadingHintDialog();
                // The first success moves from verifying the old number to entering a new one. The
                // inputs and the captcha are cleared, and the image-send label is shown again so a
                // new captcha must be fetched for the new number.
                if (mStatus == 1) {
                    mStatus = 0;
                    tvImgSend.setVisibility(View.VISIBLE);
                    // 修改手机号码
                    tvTitle.setText(R.string.change_phone);
                    etPhone.setText("");
                    etPhone.setHint(getString(R.string.input_new_phone));
                    etPhone.setFocusable(true);
                    etPhone.setFocusableInTouchMode(true);
                    etPhone.requestFocus();
                    etAuthCode.setText("");
                    etImgAuthCode.setText("");
                    // This stops any running countdown so the new number can request an SMS code
                    // right away.
                    timeCount.set(-1);
                    btnSubmit.setText(getString(R.string.change_phone));
                    // The 1100 ms delay is longer than the thread's 1000 ms sleep, so this reset
                    // runs after the last tick that may still be queued.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tvSend.setText(getString(R.string.tv_get_validation_code));
                                }
                            });
                        }
                    }, 1100);
                } else {
                    // 提交修改后的手机号码
                    PreferenceUtil.commitString("key_app_phone", mNewPhone);
                    // The second success saves the new number under key_app_phone before closing
                    // the screen.
                    finish();
                }
                break;
            case -149:
                String error_phone = (String) msg.obj;
                ToastUtil.showMsg(error_phone);
                SimpleDialog.cancelLoadingHintDialog();
                break;
            case 149:
                // Only arg1 2 carries a captcha Bitmap. Other arg1 values just close the loading
                // dialog.
                switch (msg.arg1) {
                    case 2:
                        tvImgSend.setVisibility(View.GONE);
                        Bitmap img = (Bitmap) msg.obj;
                        sdvImgSend.setImageBitmap(img);
                        rlSmsAuthcode.setVisibility(View.VISIBLE);
                        etImgAuthCode.setFocusable(true);
                        etImgAuthCode.requestFocus();
                        break;
                }
                SimpleDialog.cancelLoadingHintDialog();
                break;
            case -105:
                ToastUtil.showMsg((String) msg.obj);
                tvImgSend.setVisibility(View.VISIBLE);
                etImgAuthCode.setText("");
                // After a failed SMS request the old captcha is cleared and a new one is fetched
                // at once, because isClick true bypasses the visibility check.
                requestImgAuthCode(true);
                break;
            case -120:
                SimpleDialog.cancelLoadingHintDialog();
                String info = (String) msg.obj;
                ToastUtil.showMsg(info);
                break;
        }
    }

    /**
     * Static, and it holds the activity only through a WeakReference, so queued messages do not
     * keep a finished activity reachable. Messages that arrive after the activity is collected are
     * dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<VerificationPhoneActivity> mActivity;

        public MyHandler(VerificationPhoneActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // get() is called twice. If the activity is collected between the two calls, the
            // second returns null.
            if (mActivity.get() != null) {
                mActivity.get().disposeData(msg);
            }
        }
    }
}
