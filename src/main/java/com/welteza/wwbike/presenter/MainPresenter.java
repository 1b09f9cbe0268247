/*
 * Requests the map screen triggers: user, bike types, nearby bikes, billing, unpaid order.
 */
package com.welteza.wwbike.presenter;

public interface MainPresenter {

    void getUserInfo();

    void getBikeType();

    void getBikeList(String typeId, String lat, String lng);

    void getBillingInfo();

    void getNotPayOrder();
}
