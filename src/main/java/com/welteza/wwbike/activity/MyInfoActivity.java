/*
 * Edits the user's profile. The form is filled from the ModelUserInfo cached in MyApplication.
 * When nothing is cached, it is filled from a requestUserInfo reply (112), which also refreshes
 * the cache and the stored phone. The phone field is read from the "key_app_phone" preference on
 * every resume and opens VerificationPhoneActivity when tapped. Submit sends the form through
 * requestSaveUserInfo; on 117 the cache is cleared, so the next opening of this screen fetches
 * again.
 */
package com.welteza.wwbike.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welteza.wwbike.MyApplication;
import com.welteza.wwbike.R;
import com.welteza.wwbike.model.ModelUserInfo;
import com.welteza.wwbike.okhttp.HttpParameterUtil;
import com.welteza.wwbike.utils.PreferenceUtil;
import com.welteza.wwbike.utils.StatusBarCompat;
import com.welteza.wwbike.utils.ToastUtil;

import java.lang.ref.WeakReference;

/**
 * 个人信息：昵称、性别（"1"男 / "2"女）、生日，手机号进入验证手机号界面
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener {
    private EditText etNickname;
    private EditText etBirthday;
    private RadioGroup rgSex;
    private TextView tvPhone;
    private MyHandler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        StatusBarCompat.compat(this);
        MyApplication.instance.addActivity(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.acc_my_info);
        etNickname = (EditText) findViewById(R.id.et_nickname);
        etBirthday = (EditText) findViewById(R.id.et_birthday);
        rgSex = (RadioGroup) findViewById(R.id.rg_sex);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        tvPhone.setOnClickListener(this);

        // A cached profile avoids a request; a null cache, as after a save here, triggers a fetch.
        ModelUserInfo info = MyApplication.instance.getModelUserInfo();
        if (info == null) {
            HttpParameterUtil.getInstance().requestUserInfo(mHandler);
        } else {
            showInfo(info);
        }
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate. So on first entry the phone comes from the
        // preference, and a later 112 reply may overwrite it.
        super.onResume();
        // 从验证手机号界面返回时显示新号码
        tvPhone.setText(PreferenceUtil.getString("key_app_phone", ""));
    }

    /**
     * Fills nickname, birthday and sex only; the phone is set elsewhere. The sex button is the one
     * whose tag equals info.getSex(); if no button matches, the current selection is left as is.
     */
    private void showInfo(ModelUserInfo info) {
        etNickname.setText(info.getNickname());
        etBirthday.setText(info.getBirthday());
        View sex = rgSex.findViewWithTag(info.getSex());
        if (sex != null) {
            rgSex.check(sex.getId());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_phone:
                Intent intent = new Intent(this, VerificationPhoneActivity.class);
                // The number shown now, from the preference or the latest 112 reply, is passed as
                // the "phone" extra.
                intent.putExtra("phone", tvPhone.getText().toString());
                startActivity(intent);
                break;
            case R.id.btn_submit:
                // With no button checked the id is -1, findViewById returns null, and an empty sex
                // is sent.
                View sex = findViewById(rgSex.getCheckedRadioButtonId());
                HttpParameterUtil.getInstance().requestSaveUserInfo("",
                        etNickname.getText().toString().trim(), sex == null ? "" : (String) sex.getTag(),
                        etBirthday.getText().toString().trim(), mHandler);
                break;
        }
    }

    private void disposeData(Message msg) {
        switch (msg.what) {
            case 112: // 获取个人信息成功
                ModelUserInfo info = (ModelUserInfo) msg.obj;
                MyApplication.instance.setModelUserInfo(info);
                // Storing the phone makes later onResume calls show this number without another
                // request.
                PreferenceUtil.commitString("key_app_phone", info.getPhone());
                tvPhone.setText(info.getPhone());
                showInfo(info);
                break;
            case 117: // 保存成功，主界面回来时重新获取个人信息
                MyApplication.instance.setModelUserInfo(null);
                ToastUtil.showMsg((String) msg.obj);
                finish();
                break;
            // Both failures only show the text in msg.obj; the screen stays open with the input
            // kept.
            case -112:
            case -117:
                ToastUtil.showMsg((String) msg.obj);
                break;
        }
    }

    private static class MyHandler extends Handler {
        private WeakReference<MyInfoActivity> mActivity;

        MyHandler(MyInfoActivity activity) {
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
