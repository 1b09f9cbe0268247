/*
 * Callbacks the login presenter uses to report login and SMS code results and dialog state.
 */
package com.welteza.wwbike.activity;

public interface LoginView {

    void loginSuccess(Object object);

    void loginFail(int code, String error);

    void getAuthCodeSuccess(Object object);

    void getAuthCodeFail(int code, String error);

    void showDialogHint();

    void cancelDialogHint();
}
