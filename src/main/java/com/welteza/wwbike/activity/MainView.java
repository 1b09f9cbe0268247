/*
 * Callbacks through which the map screen's presenter reports results. There are six operations,
 * each with a success method carrying its result (submitLocationSuccess carries none) and a fail
 * method.
 */
package com.welteza.wwbike.activity;

import com.welteza.wwbike.model.ModelBikeInfo;
import com.welteza.wwbike.model.ModelBikeType;
import com.welteza.wwbike.model.ModelBillingOrder;
import com.welteza.wwbike.model.ModelLockInfo;
import com.welteza.wwbike.model.ModelUserInfo;

import java.util.LinkedList;

/**
 * The map screen's presenter callbacks.
 */
public interface MainView {

    void getBikeTypeSuccess(LinkedList<ModelBikeType> mList);

    /**
     * Every fail method takes this same pair: an integer error code and a message.
     */
    void getBikeTypeFail(int errorCode, String error);

    void getBikeListSuccess(LinkedList<ModelBikeInfo> mList);

    void getBikeListFail(int errorCode, String error);

    void getUserInfoSuccess(ModelUserInfo userInfo);

    void getUserInfoFail(int errorCode, String error);

    void submitLocationSuccess();

    void submitLocationFail(int errorCode, String error);

    void getBillingInfoSuccess(ModelBillingOrder billingOrder);

    void getBillingInfoFail(int errorCode, String error);

    void getNotPayOrderSuccess(ModelLockInfo lockInfo);

    void getNotPayOrderFail(int errorCode, String error);
}
