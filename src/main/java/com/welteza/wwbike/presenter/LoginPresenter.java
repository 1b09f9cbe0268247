/*
 * Actions a login screen triggers: signing in and requesting an SMS code.
 */
package com.welteza.wwbike.presenter;

public interface LoginPresenter {

    void login(String phone, String authcode, String cid);

    void getAuthCode(String phone, String imgCode);
}
