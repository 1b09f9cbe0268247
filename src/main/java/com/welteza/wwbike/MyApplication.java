/*
 * Application subclass that sets up process-wide libraries once at startup and then acts as a
 * shared in-memory store for screens. It publishes itself through the static instance field.
 * Activities read and write the user info, bike types, system config, pay action, unlock time and
 * bitmaps through getters and setters. Activities register themselves with addActivity. Only the
 * context, activity list, pay action and unlock time have getters with a fallback; the other
 * getters return null until a setter has run.
 */
package com.welteza.wwbike;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;

import com.baidu.mapapi.SDKInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.welteza.wwbike.model.ModelBikeType;
import com.welteza.wwbike.model.ModelUserInfo;
import com.welteza.wwbike.model.SystemConfigModel;
import com.welteza.wwbike.photo.loader.FrescoImageLoader;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.util.Date;
import java.util.LinkedList;

public class MyApplication extends Application {
    public static MyApplication instance;
    private Context mContext;
    private LinkedList<Activity> mActivitys;// 用来存放Activity的集合
    private LinkedList<ModelBikeType> mBikeTypeList;
    private ModelUserInfo mModelUserInfo;
    private String mActionPay;
    private SystemConfigModel mSystemConfigModel;
    private String mUnlockTime;
    private Bitmap mBitmapBase;
    private Bitmap mBitmapRed;

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before any library init so that code run during startup can already reach
        // MyApplication.instance.
        instance = this;
        //初始化Fresco
        Fresco.initialize(this);

        //初始化百度地图
        SDKInitializer.initialize(this);

        //腾讯Bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        //umeng分享
        UMShareAPI.get(this);
        PlatformConfig.setAlipay("YOUR_ALIPAY_APP_ID");
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");

        ThemeConfig themeConfig = ThemeConfig.DARK;
        // The picker allows camera, edit, rotate, preview and square crop; the dark theme above is
        // passed together with it in CoreConfig.
        FunctionConfig functionConfig = new FunctionConfig.Builder()
                .setEnableCamera(true)
                .setEnableEdit(true)
                .setEnableCrop(true)
                .setEnableRotate(true)
                .setCropSquare(true)
                .setEnablePreview(true)
                .build();

        CoreConfig coreConfig = new CoreConfig.Builder(this, new FrescoImageLoader(this), themeConfig)
                .setFunctionConfig(functionConfig)
                .setPauseOnScrollListener(null)
                .setNoAnimcation(true)
                .build();
        GalleryFinal.init(coreConfig);
    }

    public Context getContext() {
        // Caches the application context on first call so later calls reuse the same object.
        return mContext == null ? mContext = getApplicationContext() : mContext;
    }

    public LinkedList<Activity> getActivitys() {
        // Creates the list lazily on first access, so addActivity never sees a null list.
        return mActivitys == null ? mActivitys = new LinkedList<Activity>() : mActivitys;
    }

    public void addActivity(Activity activity) {
        getActivitys().add(activity);
    }

    public LinkedList<ModelBikeType> getBikeTypeList() {
        return mBikeTypeList;
    }

    public void setBikeTypeList(LinkedList<ModelBikeType> mBikeTypeList) {
        this.mBikeTypeList = mBikeTypeList;
    }

    public ModelUserInfo getModelUserInfo() {
        return mModelUserInfo;
    }

    public void setModelUserInfo(ModelUserInfo mModelUserInfo) {
        this.mModelUserInfo = mModelUserInfo;
    }

    public String getmActionPay() {
        // Returns an empty string instead of null, so callers can compare or concatenate without a
        // null check.
        return mActionPay == null ? "" : mActionPay;
    }

    public void setmActionPay(String mActionPay) {
        this.mActionPay = mActionPay;
    }

    public SystemConfigModel getmSystemConfigModel() {
        return mSystemConfigModel;
    }

    public void setmSystemConfigModel(SystemConfigModel mSystemConfigModel) {
        this.mSystemConfigModel = mSystemConfigModel;
    }

    public String getmUnlockTime() {

        // The value is computed only when the field is null or empty, so after the first call
        // every call returns the same cached value until setmUnlockTime stores null or an empty
        // string.
        if (mUnlockTime == null || TextUtils.isEmpty(mUnlockTime)) {
            // 取当前时间的秒级时间戳
            mUnlockTime = "" + new Date().getTime();
            // Date.getTime() is in milliseconds. For a 13-digit millisecond count, keeping the
            // first 10 digits drops the last three, which is the same as integer division by 1000.
            if (mUnlockTime.length() > 10)
                mUnlockTime = mUnlockTime.substring(0, 10);
        }
        return mUnlockTime;
    }

    public void setmUnlockTime(String mUnlockTime) {
        this.mUnlockTime = mUnlockTime;
    }

    public Bitmap getmBitmapBase() {
        return mBitmapBase;
    }

    public void setmBitmapBase(Bitmap mBitmapBase) {
        this.mBitmapBase = mBitmapBase;
    }

    public Bitmap getmBitmapRed() {
        return mBitmapRed;
    }

    public void setmBitmapRed(Bitmap mBitmapRed) {
        this.mBitmapRed = mBitmapRed;
    }
}
