/*
 * Forwards each map-screen request to HttpParameterUtil with one shared MyHandler, then routes
 * each reply by Message.what: a positive code carries the parsed model or list, and its negated
 * code carries the error text. MyHandler holds the presenter weakly, so a reply arriving after the
 * presenter has been collected is dropped. Replies run on the thread whose Looper the handler was
 * created on, which is the thread that constructed this presenter.
 */
package com.welteza.wwbike.presenter;

import android.os.Handler;
import android.os.Message;

import com.welteza.wwbike.activity.MainView;
import com.welteza.wwbike.model.ModelBikeInfo;
import com.welteza.wwbike.model.ModelBikeType;
import com.welteza.wwbike.model.ModelBillingOrder;
import com.welteza.wwbike.model.ModelLockInfo;
import com.welteza.wwbike.model.ModelUserInfo;
import com.welteza.wwbike.okhttp.HttpParameterUtil;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * The map screen's requests; each reply is handed to the matching MainView callback.
 */
public class MainPresenterImpl implements MainPresenter {

    private MainView mMainView;
    /**
     * One handler serves all five requests; the what code is what tells their replies apart.
     */
    private MyHandler mHandler = new MyHandler(this);

    public MainPresenterImpl(MainView mainView) {
        mMainView = mainView;
    }

    @Override
    public void getUserInfo() {
        HttpParameterUtil.getInstance().requestUserInfo(mHandler);
    }

    @Override
    public void getBikeType() {
        HttpParameterUtil.getInstance().requestBikeType(mHandler);
    }

    @Override
    public void getBikeList(String typeId, String lat, String lng) {
        HttpParameterUtil.getInstance().requestBikeList(typeId, lat, lng, mHandler);
    }

    @Override
    public void getBillingInfo() {
        HttpParameterUtil.getInstance().requestBillingInfo(mHandler);
    }

    @Override
    public void getNotPayOrder() {
        HttpParameterUtil.getInstance().requestNotPayOrder(mHandler);
    }

    @SuppressWarnings("unchecked")
    private void disposeData(Message msg) {
        switch (msg.what) {
            case 110:
                mMainView.getBikeTypeSuccess((LinkedList<ModelBikeType>) msg.obj);
                break;
            case -110:
                // The view gets the negative code itself, here -110, along with the server's or
                // network-fault text.
                mMainView.getBikeTypeFail(msg.what, (String) msg.obj);
                break;
            case 111:
                mMainView.getBikeListSuccess((LinkedList<ModelBikeInfo>) msg.obj);
                break;
            case -111:
                mMainView.getBikeListFail(msg.what, (String) msg.obj);
                break;
            case 112:
                mMainView.getUserInfoSuccess((ModelUserInfo) msg.obj);
                break;
            case -112:
                mMainView.getUserInfoFail(msg.what, (String) msg.obj);
                break;
            case 121:
                mMainView.getBillingInfoSuccess((ModelBillingOrder) msg.obj);
                break;
            case -121:
                mMainView.getBillingInfoFail(msg.what, (String) msg.obj);
                break;
            case 122:
                mMainView.getNotPayOrderSuccess((ModelLockInfo) msg.obj);
                break;
            case -122:
                mMainView.getNotPayOrderFail(msg.what, (String) msg.obj);
                break;
        }
    }

    private static class MyHandler extends Handler {
        private WeakReference<MainPresenterImpl> mPresenter;

        MyHandler(MainPresenterImpl presenter) {
            // The weak reference keeps queued messages from holding the presenter and its view in
            // memory.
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
