package com.welteza.wwbike.presenter;

import android.os.Handler;
import android.os.Message;

import com.welteza.wwbike.activity.LoginView;
import com.welteza.wwbike.okhttp.HttpParameterUtil;

import java.lang.ref.WeakReference;

/**
 * Login and SMS-code requests for LoginView; replies come back through MyHandler.
 */
public class LoginPresenterImpl implements LoginPresenter {

    private LoginView mLoginView;
    private MyHandler mHandler = new MyHandler(this);

    public LoginPresenterImpl(LoginView loginView) {
        mLoginView = loginView;
    }

    /**
     * cid is the push service's client id; the login request has no field for it, so it is not
     * sent. The sid is "" so that the phone and SMS code are used.
     */
    @Override
    public void login(String phone, String authcode, String cid) {
        mLoginView.showDialogHint();
        HttpParameterUtil.getInstance().requestLogin("", phone, authcode, "", mHandler);
    }

    @Override
    public void getAuthCode(String phone, String imgCode) {
        mLoginView.showDialogHint();
        HttpParameterUtil.getInstance().requestValidationCode(phone, imgCode, mHandler);
    }

    private void disposeData(Message msg) {
        mLoginView.cancelDialogHint();
        switch (msg.what) {
            case 102:
                mLoginView.loginSuccess(msg.obj);
                break;
            case -102:
                mLoginView.loginFail(msg.what, (String) msg.obj);
                break;
            case 105:
                mLoginView.getAuthCodeSuccess(msg.obj);
                break;
            case -105:
                mLoginView.getAuthCodeFail(msg.what, (String) msg.obj);
                break;
        }
    }

    private static class MyHandler extends Handler {
        private WeakReference<LoginPresenterImpl> mPresenter;

        MyHandler(LoginPresenterImpl presenter) {
            mPresenter = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mPresenter.get() != null) {
                mPresenter.get().disposeData(msg);
            }
        }
    }
}
