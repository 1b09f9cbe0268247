/*
 * Builds the form parameters for each server call of the bike app and hands them to the shared
 * OkHttpUtil singleton. Each call passes the URL, an empty header map, the parameters, a tag and
 * the caller's Handler, together with a success code and a fail code. Most methods add the sid
 * stored in PreferenceUtil under "key_app_sid", or an empty string when none is saved; the code
 * requests, registration, lock encryption data, activity data, version check and system config
 * send no stored sid. Optional fields are left out of the map rather than sent empty. A few
 * methods return without any request: log upload when logging is off, location upload without a
 * valid position, and login without a network connection.
 */
package com.welteza.wwbike.okhttp;

import android.os.Handler;
import android.text.TextUtils;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.welteza.wwbike.MyApplication;
import com.welteza.wwbike.R;
import com.welteza.wwbike.utils.BaiduMapUtil;
import com.welteza.wwbike.utils.CommonUtils;
import com.welteza.wwbike.utils.LogUtil;
import com.welteza.wwbike.utils.PreferenceUtil;
import com.welteza.wwbike.utils.StringUtil;
import com.welteza.wwbike.utils.SystemUtil;
import com.welteza.wwbike.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description：请求参数封装类
 */
public class HttpParameterUtil {

    /**
     * Lazily created shared instance. The class has no other state, so every request method works
     * only from its arguments, stored preferences and application-wide objects, and keeps nothing
     * between calls.
     */
    private static HttpParameterUtil mInstance;
    /**
     * Zero-length array used only as the monitor that guards creation in getInstance.
     */
    private static final byte[] LOCKER = new byte[0];

    /**
     * Double-checked creation: the outer null check skips locking once the instance exists, and
     * the inner check under LOCKER stops a thread that waited for the lock from building a second
     * instance.
     */
    public static HttpParameterUtil getInstance() {
        if (mInstance == null) {
            synchronized (LOCKER) {
                if (mInstance == null) {
                    mInstance = new HttpParameterUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * 请求图形验证码
     *
     * @param phone    手机号
     * @param mHandler UI线程的Handler
     */
    public void requestImgAuthCode(String phone, Handler mHandler) {
        Map<String, String> params = new HashMap<>();
        String url = "https://bike.example/app.php/Common/getcodeimg";
        params.put("phone", phone);
        // Logs the outgoing map before it is sent; only some methods here log their parameters, so
        // a missing log line does not mean the request was skipped.
        LogUtil.showRequestParams(params);

        // The code pair is handed on with the Handler. Apart from the three paged list methods,
        // which take the pair from the caller, no two methods in this class share a fixed pair.
        int success = 149;
        int fail = -149;

        // The empty HashMap fills the header argument and the empty string is the tag; only
        // requestPayParams and requestLogin pass a non-empty tag.
        OkHttpUtil.getInstance().postResponseExecute(url, new HashMap<String, String>(),
                params, "", mHandler, success, fail);
    }

    /**
     * 请求验证码
     *
     * @param phone    手机号
     * @param imgCode  图形验证码
     * @param mHandler UI线程的Handler
     */
    public void requestValidationCode(String phone, String imgCode, Handler mHandler) {
        Map<String, String> params = new HashMap<>();
        String url = "https://bike.example/app.php/Common/getnewcode";
        // Needs no stored sid: the form carries only the phone and the image code.
        params.put("phone", phone);
        // The image code is sent under the key "code", not "imgCode".
        params.put("code", imgCode);

        int success = 105;
        int fail = -105;

        OkHttpUtil.getInstance().postResponseExecute(url, new HashMap<String, String>(),
                params, "", mHandler, success, fail);
    }

    /**
     * 请求发送GPRS开锁指令
     *
     * @param carNumber 车辆编号
     * @param mHandler  UI线程的Handler
     */
    public void requestGprsLockInfo(String carNumber, Handler mHandler) {
        String reqUrl = "https://bike.example/app.php/car/gprslock";
        Map<String, String> params = new HashMap<>();
        // When no sid is stored, the empty default is sent as-is and the request still goes out.
        params.put("sid", PreferenceUtil.getString("key_app_sid", ""));
        params.put("carNumber", carNumber);
        // The "lock" field is always the string "0" here; callers cannot change it.
        params.put("lock", "0");

        int success = 146;
        int fail = -146;

        LogUtil.showRequestParams(params);
        OkHttpUtil.getInstance().postResponseExecute(reqUrl, new HashMap<String, String>(),
                params, "", mHandler, success, fail);
    }

    /**
     * 请求GPRS开锁结果
     *
     * @param commandId 指令ID
     * @param mHandler  UI线程的Handler
     */
    public void requestGprsLockStatus(String commandId, Handler mHandler) {
        String reqUrl = "https://bike.example/app.php/car/lockResult";
        Map<String, String> params = new HashMap<>();
        params.put("sid", PreferenceUtil.getString("key_app_sid", ""));
        // Sends a single query for the given commandId. Any repeat while waiting for a result has
        // to come from the caller.
        params.put("commandId", commandId);

        int success = 145;
        int fail = -145;

        LogUtil.showRequestParams(params);
        OkHttpUtil.getInstance().postResponseExecute(reqUrl, new HashMap<String, String>(),
                params, "", mHandler, success, fail);
    }

    /**
     * 请求上传系统日志，仅在系统配置开启日志时上传
     *
     * @param type      操作类型
     * @param logStatus 状态码
     * @param mHandler  UI线程的Handler
     */
    public void requestUploadSystemLog(int type, int logStatus, Handler mHandler) {
        // Returns without sending and without posting to the handler when no system config is
        // loaded or its log status is 0. Any other log status, including a negative one, lets the
        // upload go on.
        if (MyApplication.instance.getmSystemConfigModel() == null || MyApplication.instance.getmSystemConfigModel().getLogStatus() == 0) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        String url = "https://bike.example/app.php/car/routeLog";
        params.put("sid", PreferenceUtil.getString("key_app_sid", ""));
        // Both ints are turned into decimal strings, and logStatus travels under the key "code".
        // For example, type 3 and logStatus 200 give type "3" and code "200".
        params.put("code", logStatus + "");
        params.put("type", type + "");
        LogUtil.showRequestParams(params);

        int success = 144;
        int fail = -144;

        OkHttpUtil.getInstance().postResponseExecute(url, new HashMap<String, String>(),
                params, "", mHandler, success, fail);
    }

    /**
     * 请求骑行卡列表
     *
     * @param mHandler UI线程的Handler
     */
    public void requestRideCard(Handler mHandler) {
        Map<String, String> params = new HashMap<>();
        String url = "https://bike.example/app.php/user/getActivityCard";
        // The only field is the sid, so the result depends entirely on which user the stored sid
        // belongs to.
        params.put("sid", PreferenceUtil.getString("key_app_sid", ""));

        int success = 147;
        int fail = -147;

        OkHttpUtil.getInstance().postResponseExecute(url, new HashMap<String, String>(),
                params, "", mHandler, success, fail);
    }

    /**
     * 请求骑行卡购买记录
     *
     * @param mHandler UI线程的Handler
     */
    public void requestCardBuyRecord(Handler mHandler) {
        Map<String, String> params = new HashMap<>();
        String url = "https://bike.example/app.php/user/getUserCard";
        // Same sid-only form as requestRideCard, sent to a different endpoint with its own code
        // pair.
        params.put("sid", PreferenceUtil.getString("key_app_sid", ""));

        int success = 143;
        int fail = -143;

        OkHttpUtil.getInstance().postResponseExecute(url, new HashMap<String, String>(),
                params, "", mHandler, success, fail);
    }

    /**
     * 请求还车交易成功
     *
     * @param lockNumber    锁编号
     * @param closeLockTime 操作时间
     * @param phone         手机号
     * @param mHandler      UI线程的Handler
     */
    public void requestLockTradingRecord(String lockNumber, String closeLockTime, String phone, Handler mHandler) {
        String reqUrl = "https://bike.example/app.php/car/appBusiness";
        Map<String, String> params = new HashMap<>();
        // All four values are sent as the strings given; closeLockTime is not formatted or checked
        // here.
        params.put("sid", PreferenceUtil.getString("key_app_sid", ""));
        params.put("lockNumber", lockNumber);
        params.put("closeLockTime", closeLockTime);
        params.put("phone", phone);

        int success = 142;
        int fail = -142;

        LogUtil.showRequestParams(params);
        OkHttpUtil.getInstance().postResponseExecute(reqUrl, new HashMap<String, String>(),
                params, "", mHandler, success, fail);
    }

    /**
     * 请求BLE通信的锁信息
     *
     * @param lockNumber   锁编号
     * @param randomNumber 随机数
     * @param mHandler     UI线程的Handler
     */
    public void requestBleLockInfo(String lockNumber, String randomNumber, Handler mHandler) {
        // Sends no sid. The lock number and random number are passed through unchanged.
        String reqUrl = "https://bike.example/app.php/common/encrypt";
        Map<String, String> params = new HashMap<>();
        params.put("lockNumber", lockNumber);
        params.put("randomNumber", randomNumber);

        int success = 138;
        int fail = -138;

        LogUtil.showRequestParams(params);
        OkHttpUtil.getInstance().postResponseExecute(reqUrl, new HashMap<String, String>(),
                params, "", mHandler, success, fail);
    }

    /**
     * 请求预约单车
     *
     * @param bikeId   单车ID
     * @param mHandler UI线程的Handler
     */
    public void requestAppointmentBike(String bikeId, Handler mHandler) {
        Map<String, String> params = new HashMap<>();
        String url = "https://bike.example/app.php/car/appointmentCar";
        params.put("sid", PreferenceUtil.getString("key_app_sid", ""));
        // The bike id goes under the key "carId", the same key requestCancelAppointmentBike uses.
        params.put("carId", bikeId);

        int success = 136;
        int fail = -136;

        OkHttpUtil.getInstance().postResponseExecute(url, new HashMap<String, String>(),
                params, "", mHandler, success, fail);
    }

    /**
     * 请求取消预约单车
     *
     * @param bikeId   单车ID
     * @param mHandler UI线程的Handler
     */
    public void requestCancelAppointmentBike(String bikeId, Handler mHandler) {
        Map<String, String> params = new HashMap<>();
        String url = "https://bike.example/app.php/car/cancelAppointment";
        params.put("sid", PreferenceUtil.getString("key_app_sid", ""));
        // Uses the same "carId" key and value shape as the booking call, so the caller can pass
        // the same bike id to both.
        params.put("carId", bikeId);

        int success = 137;
        int fail = -137;

        OkHttpUtil.getInstance().postResponseExecute(url, new HashMap<String, String>(),
                params, "", mHandler, success, fail);
    }

    /**
     * 请求提交故障上报
     *
     * @param type      故障类型
     * @param carNumber 车辆编号
     * @param note      故障说明
     * @param imgs      车辆照片提交
     * @param mHandler  UI线程的Handler
     */
    public void requestSubmitFailureReport(String type, String carNumber, String note,
                                           List<PhotoInfo> imgs, Handler mHandler) {
        Map<String, String> params = new HashMap<>();
        String url = "https://bike.example/app.php/user/feedback";
        params.put("sid", PreferenceUtil.getString("key_app_sid", ""));
        params.put("type", type);
        params.put("carNumber", carNumber);
        // Text fields are sent as given, and a null note is put into the map as null.
        params.put("note", note);

        Map<String, String> fileParams = new HashMap<>();
        // imgs must be non-null. Each photo path becomes a file entry keyed by its list position,
        // so two photos give img0 and img1, and an empty list sends the form with no file entries.
        for (int i = 0; i < imgs.size(); i++) {
            fileParams.put("img" + i, imgs.get(i).getPhotoPath());
        }

        int success = 135;
        int fail = -135;

        // The file upload path receives both the text fields and the file map in one request.
        OkHttpUtil.getInstance().uploadFileExecute(url, new HashMap<String, String>(),
                params, fileParams, "", mHandler, success, fail);
    }

    /**
     * 请求余额变动明细
     *
     * @param page     请求页
     * @param mHandler UI线程的Handler
     */
    public void requestBalanceDetail(int page, Handler mHandler, int success, int fail) {
        Map<String, String> params = new HashMap<>();
        String url = "https://bike.example/app.php/user/walletLog";
        params.put("sid", PreferenceUtil.getString("key_app_sid", ""));
        // The page number becomes a decimal string and the page size is fixed at 10. For example,
        // page 2 sends page "2" and limit "10"; the code pair comes from the caller.
        params.put("page", page + "");
        params.put("limit", 10 + "");

        OkHttpUtil.getInstance().postResponseExecute(url, new HashMap<String, String>(),
                params, "", mHandler, success, fail);
    }

    /**
     * 请求押金退款
     *
     * @param mHandler UI线程的Handler
     */
    public void requestDepositRefund(Handler mHandler) {
        Map<String, String> params = new HashMap<>();
        String url = "https://bike.example/app.php/user/retreatDeposit";
        // Sid-only form; the refund carries no amount field, so nothing here chooses how much is
        // returned.
        params.put("sid", PreferenceUtil.getString("key_app_sid", ""));

        int success = 132;
        int fail = -132;

        OkHttpUtil.getInstance().postResponseExecute(url, new HashMap<String, String>(),
                params, "", mHandler, success, fail);
    }

    /**
     * 请求我的钱包数据
     *
     * @param mHandler UI线程的Handler
     */
    public void requestMyWallet(Handler mHandler) {
        Map<String, String> params = new HashMap<>();
        String url = "https://bike.example/app.php/user/myWallet";
        // Sid-only form for the wallet summary, with its own fixed code pair.
        params.put("sid", PreferenceUtil.getString("key_app_sid", ""));

        int success = 131;
        int fail = -131;

        OkHttpUtil.getInstance().postResponseExecute(url, new HashMap<String, String>(),
                params, "", mHandler, success, fail);
    }

    /**
     * 请求信用分
     *
     * @param mHandler UI线程的Handler
     */
    public void requestUserCreditScore(Handler mHandler) {
        Map<String, String> params = new HashMap<>();
        String url = "https://bike.example/app.php/user/getIntegral";
        // Sid-only form for the credit score, kept apart from the paged list in
        // requestCreditScoreList.
        params.put("sid", PreferenceUtil.getString("key_app_sid", ""));

        int success = 127;
        int fail = -127;

        OkHttpUtil.getInstance().postResponseExecute(url, new HashMap<String, String>(),
                params, "", mHandler, success, fail);
    }

    /**
     * 请求计费信息
     *
     * @param mHandler UI线程的Handler
     */
    public void requestBillingInfo(Handler mHandler) {
        Map<String, String> params = new HashMap<>();
        String url = "https://bike.example/app.php/car/isChargingOrder";
        // Sid-only form; it carries no order id, so which order is checked depends only on the
        // stored sid.
        params.put("sid", PreferenceUtil.getString("key_app_sid", ""));

        int success = 121;
        int fail = -121;

        OkHttpUtil.getInstance().postResponseExecute(url, new HashMap<String, String>(),
                params, "", mHandler, success, fail);
    }

    /**
     * 请求未支付订单数据
     *
     * @param mHandler UI线程的Handler
     */
    public void requestNotPayOrder(Handler mHandler) {
        Map<String, String> params = new HashMap<>();
        String url = "https://bike.example/app.php/car/notPaymentOrder";
        // Sid-only form with the same shape as requestBillingInfo; only the endpoint and the code
        // pair differ.
        params.put("sid", PreferenceUtil.getString("key_app_sid", ""));

        int success = 122;
        int fail = -122;

        OkHttpUtil.getInstance().postResponseExecute(url, new HashMap<String, String>(),
                params, "", mHandler, success, fail);
    }

    /**
     * 请求更换手机号
     *
     * @param phone    手机号
     * @param authcode 验证码
     * @param type     类型
     * @param mHandler UI线程的Handler
     */
    public void requestVerifyAndChangePhone(String phone, String authcode, String type, Handler mHandler) {
        Map<String, String> params = new HashMap<>();
        String url = "https://bike.example/app.php/user/checkPhone";
        params.put("sid", PreferenceUtil.getString("key_app_sid", ""));
        params.put("phone", phone);
        params.put("authcode", authcode);
        // The type is passed through untouched, and authcode is sent under the key "authcode".
        params.put("type", type);

        int success = 120;
        int fail = -120;

        OkHttpUtil.getInstance().postResponseExecute(url, new HashMap<String, String>(),
                params, "", mHandler, success, fail);
    }

    /**
     * 上传当前位置，仅在保存的经纬度有效时提交
     *
     * @param bikeId   车辆ID
     * @param distance 骑行距离
     * @param mHandler UI线程的Handler
     */
    public void requestSubmitLocation(String bikeId, String distance, Handler mHandler) {
        // Both saved coordinates are read as strings, with an empty string when nothing is stored.
        String lat = PreferenceUtil.getString("key_app_latitude", "");
        String lng = PreferenceUtil.getString("key_app_longitude", "");

        // The latitude string is checked first. If it fails, the method returns before building
        // the form, so no request is made and nothing is posted to the handler.
        if (!BaiduMapUtil.isEffectiveLocation(lat)) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        String url = "https://bike.example/app.php/car/uploadLatLng";
        params.put("sid", PreferenceUtil.getString("key_app_sid", ""));
        params.put("carId", bikeId);
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("distance", distance);

        int success = 119;
        int fail = -119;

        // The longitude is read again, parsed to a double and checked. The post goes out only when
        // both coordinates pass, so a valid latitude with an invalid longitude builds the form but
        // sends nothing.
        if (BaiduMapUtil.isEffectiveLocation(CommonUtils.getDouble(PreferenceUtil.getString("key_app_longitude", "")))) {
            OkHttpUtil.getInstance().postResponseExecute(url, new HashMap<String, String>(),
                    params, "", mHandler, success, fail);
        }
    }

    /**
     * 请求实名认证
     *
     * @param name     真实姓名
     * @param id       证件号码
     * @param mHandler UI线程的Handler
     */
    public void requestRealnameAuthentication(String name, String id, Handler mHandler) {
        Map<String, String> params = new HashMap<>();
        String url = "https://bike.example/app.php/user/realName";
        params.put("sid", PreferenceUtil.getString("key_app_sid", ""));
        params.put("name", name);
        // The id number goes under the upper-case key "ID".
        params.put("ID", id);

        int success = 118;
        int fail = -118;

        OkHttpUtil.getInstance().postResponseExecute(url, new HashMap<String, String>(),
                params, "", mHandler, success, fail);
    }

    /**
     * 保存用户信息，有头像图片时以文件上传方式提交
     *
     * @param img       头像图片
     * @param nickname  昵称
     * @param sex       性别
     * @param birthday  生日
     * @param mHandler  UI线程的Handler
     */
    public void requestSaveUserInfo(String img, String nickname, String sex, String birthday, Handler mHandler) {
        Map<String, String> params = new HashMap<>();
        String url = "https://bike.example/app.php/user/saveUser";
        params.put("sid", PreferenceUtil.getString("key_app_sid", ""));
        // nickname, sex and birthday must be non-null because isEmpty is called on them. An empty
        // field is left out, so a call with only a nickname sends sid and nickname.
        if (!nickname.isEmpty()) {
            params.put("nickname", nickname);
        }
        if (!sex.isEmpty()) {
            params.put("sex", sex);
        }
        if (!birthday.isEmpty()) {
            params.put("birthday", birthday);
        }

        int success = 117;
        int fail = -117;

        // img must be non-null. A non-empty value goes into the file map under "img" and is sent
        // with the text fields through the file upload path; otherwise the plain form post is
        // used.
        if (!img.isEmpty()) {
            Map<String, String> fileParams = new HashMap<>();
            fileParams.put("img", img);

            OkHttpUtil.getInstance().uploadFileExecute(url, new HashMap<String, String>(),
                    params, fileParams, "", mHandler, success, fail);
        } else {
            OkHttpUtil.getInstance().postResponseExecute(url, new HashMap<String, String>(),
                    params, "", mHandler, success, fail);
        }
    }

    /**
     * 请求我的行程数据
     *
     * @param page     请求页
     * @param mHandler UI线程的Handler
     */
    public void requestMyTravel(int page, Handler mHandler, int success, int fail) {
        Map<String, String> params = new HashMap<>();
        String url = "https://bike.example/app.php/user/getMyRoute";
        params.put("sid", PreferenceUtil.getString("key_app_sid", ""));
        params.put("page", page + "");
        // Same paging scheme as requestBalanceDetail: the page becomes a string, the limit is
        // fixed at 10, and the code pair comes from the caller.
        params.put("limit", 10 + "");

        OkHttpUtil.getInstance().postResponseExecute(url, new HashMap<String, String>(),
                params, "", mHandler, success, fail);
    }

    /**
     * 请求活动数据
     *
     * @param isNew    是否新用户
     * @param mHandler UI线程的Handler
     */
    public void requestActivityInfo(String isNew, Handler mHandler) {
        Map<String, String> params = new HashMap<>();
        String url = "https://bike.example/app.php/common/activity";
        // isNew is sent as given, and the request carries no sid.
        params.put("isNew", isNew);

        int success = 113;
        int fail = -113;

        OkHttpUtil.getInstance().postResponseExecute(url, new HashMap<String, String>(),
                params, "", mHandler, success, fail);
    }

    /**
     * 请求活动数据
     *
     * @param isNew    是否新用户
     * @param mHandler UI线程的Handler
     */
    public void requestActivityInfoHint(String isNew, Handler mHandler) {
        Map<String, String> params = new HashMap<>();
        String url = "https://bike.example/app.php/common/activity";
        // Same endpoint and field as requestActivityInfo. Only the code pair differs (148 against
        // 113), so replies to the two calls arrive under different codes.
        params.put("isNew", isNew);

        int success = 148;
        int fail = -148;

        OkHttpUtil.getInstance().postResponseExecute(url, new HashMap<String, String>(),
                params, "", mHandler, success, fail);
    }

    /**
     * 请求获取个人信息
     *
     * @param mHandler UI线程的Handler
     */
    public void requestUserInfo(Handler mHandler) {
        Map<String, String> params = new HashMap<>();
        String url = "https://bike.example/app.php/user/userInfo";
        params.put("sid", PreferenceUtil.getString("key_app_sid", ""));
        // phoneType is always "1", as in login and register. The model and version name come from
        // SystemUtil and CommonUtils.
        params.put("phoneType", "1");
        params.put("phoneMode", SystemUtil.getSystemModel());
        params.put("version", CommonUtils.getVersionName(MyApplication.instance.getContext()));

        int success = 112;
        int fail = -112;

        OkHttpUtil.getInstance().postResponseExecute(url, new HashMap<String, String>(),
                params, "", mHandler, success, fail);
    }

    /**
     * 请求获取单车列表
     *
     * @param carStyle 车辆类型
     * @param lat      纬度
     * @param lng      经度
     * @param mHandler UI线程的Handler
     */
    public void requestBikeList(String carStyle, String lat, String lng, Handler mHandler) {
        Map<String, String> params = new HashMap<>();
        String url = "https://bike.example/app.php/car/car";
        params.put("sid", PreferenceUtil.getString("key_app_sid", ""));
        // carStyle must be non-null. An empty value leaves out "styleId", so the form carries no
        // bike-type field.
        if (!carStyle.isEmpty()) {
            params.put("styleId", carStyle);
        }
        // The coordinates are sent as given, without the validity check that requestSubmitLocation
        // applies.
        params.put("lat", lat);
        params.put("lng", lng);
        LogUtil.showRequestParams(params);

        int success = 111;
        int fail = -111;

        OkHttpUtil.getInstance().postResponseExecute(url, new HashMap<String, String>(),
                params, "", mHandler, success, fail);
    }

    /**
     * 请求获取单车类型列表
     *
     * @param mHandler UI线程的Handler
     */
    public void requestBikeType(Handler mHandler) {
        Map<String, String> params = new HashMap<>();
        String url = "https://bike.example/app.php/common/getCarType";
        params.put("sid", PreferenceUtil.getString("key_app_sid", ""));
        // Sid-only form, logged before sending.
        LogUtil.showRequestParams(params);

        int success = 110;
        int fail = -110;

        OkHttpUtil.getInstance().postResponseExecute(url, new HashMap<String, String>(),
                params, "", mHandler, success, fail);
    }

    /**
     * Shortcut with no bonus amount or card. Passing empty strings makes requestPayParams leave
     * out givemoney and cardid, and the reply comes under the 140/-140 pair with paytype as the
     * tag.
     */
    public void requestPay(String money, String paytype, String business, Handler mHandler) {
        requestPayParams(money, "", "", paytype, business, mHandler);
    }

    /**
     * 请求支付参数
     *
     * @param money    支付金额
     * @param givemoney 赠送金额
     * @param cardid 优惠券ID
     * @param paytype  支付类型，同时作为请求标签
     * @param business   业务类型
     * @param mHandler UI线程的Handler
     */
    public void requestPayParams(String money, String givemoney, String cardid, String paytype, String business, Handler mHandler) {
        String sid = PreferenceUtil.getString("key_app_sid", "");
        String url = "https://bike.example/app.php/user/pay";
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("money", money);
        params.put("paytype", paytype);
        params.put("business", business);
        // TextUtils.isEmpty treats null and "" alike, so either one leaves the optional key out of
        // the map.
        if (givemoney != null && !TextUtils.isEmpty(givemoney))
            params.put("givemoney", givemoney);
        if (cardid != null && !TextUtils.isEmpty(cardid))
            params.put("cardid", cardid);
        LogUtil.showRequestParams(params);

        int success = 140;
        int fail = -140;

        // paytype is passed as the tag instead of "", so the same value both goes into the form
        // and labels the request.
        OkHttpUtil.getInstance().postResponseExecute(url, new HashMap<String, String>(),
                params, paytype, mHandler, success, fail);
    }

    /**
     * 余额支付
     *
     * @param money 支付金额
     * @param cardid 优惠券ID
     * @param mHandler UI线程的Handler
     */
    public void requestBalancePayMent(String money, String cardid, Handler mHandler) {
        String sid = PreferenceUtil.getString("key_app_sid", "");
        String url = "https://bike.example/app.php/user/balancePayMent";
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("money", money);
        // The card id is optional in the same way as in requestPayParams. Without it the form
        // holds only sid and money.
        if (cardid != null && !TextUtils.isEmpty(cardid))
            params.put("cardid", cardid);
        LogUtil.showRequestParams(params);

        int success = 123;
        int fail = -123;

        OkHttpUtil.getInstance().postResponseExecute(url, new HashMap<String, String>(),
                params, "", mHandler, success, fail);
    }

    /**
     * 请求获取蓝牙Mac地址等信息
     *
     * @param carNumber    车辆编号
     * @param lockNumber   锁编码
     * @param bluetoothMac 蓝牙Mac地址
     * @param mHandler     UI线程的Handler
     */
    public void requestBikeBluetooth(String carNumber, String lockNumber, String bluetoothMac, Handler mHandler) {
        Map<String, String> params = new HashMap<>();
        String url = "https://bike.example/app.php/car/getBluetooth";
        params.put("sid", PreferenceUtil.getString("key_app_sid", ""));
        // Each identifier is optional, and null or empty ones are skipped, so a bike can be looked
        // up by any subset. With all three empty, only the sid is sent.
        if (!TextUtils.isEmpty(carNumber)) {
            params.put("carNumber", carNumber);
        }
        if (!TextUtils.isEmpty(lockNumber)) {
            params.put("lockNumber", lockNumber);
        }
        if (!TextUtils.isEmpty(bluetoothMac)) {
            params.put("bluetoothMac", bluetoothMac);
        }

        int success = 139;
        int fail = -139;

        OkHttpUtil.getInstance().postResponseExecute(url, new HashMap<String, String>(),
                params, "", mHandler, success, fail);
    }

    /**
     * 请求发送开锁指令
     *
     * @param carNumber 车辆编号
     * @param type      操作类型
     * @param mHandler  UI线程的Handler
     */
    public void requestBikeUnlock(String carNumber, String type, Handler mHandler) {
        // Delegates with an empty voltageCell, which the four-argument form leaves out, so both
        // overloads share the 108/-108 pair.
        requestBikeUnlock(carNumber, type, "", mHandler);
    }

    /**
     * 请求发送开锁指令
     *
     * @param carNumber   车辆编号
     * @param type        操作类型
     * @param voltageCell 电池电压
     * @param mHandler    UI线程的Handler
     */
    public void requestBikeUnlock(String carNumber, String type, String voltageCell, Handler mHandler) {
        Map<String, String> params = new HashMap<>();
        String url = "https://bike.example/app.php/car/unLock";
        params.put("sid", PreferenceUtil.getString("key_app_sid", ""));
        params.put("carNumber", carNumber);
        params.put("type", type);
        // Unlike requestSubmitLocation, missing coordinates do not stop the request; the default
        // "0" is sent for each instead.
        params.put("lat", PreferenceUtil.getString("key_app_latitude", "0"));
        params.put("lng", PreferenceUtil.getString("key_app_longitude", "0"));
        // A null or empty voltage leaves the key out; any other string is sent unchanged.
        if (!TextUtils.isEmpty(voltageCell)) {
            params.put("voltageCell", voltageCell);
        }

        int success = 108;
        int fail = -108;

        OkHttpUtil.getInstance().postResponseExecute(url, new HashMap<String, String>(),
                params, "", mHandler, success, fail);
    }

    /**
     * 请求发送锁车指令
     *
     * @param carId          车辆编号
     * @param distance       距离
     * @param routeStartTime 开始时间
     * @param routeEndTime   结束时间
     * @param mHandler       UI线程的Handler
     */
    public void requestBikeLock(String carId, String distance,
                                String routeStartTime, String routeEndTime, Handler mHandler) {

        Map<String, String> params = new HashMap<>();
        String url = "https://bike.example/app.php/car/closeLock";
        params.put("sid", PreferenceUtil.getString("key_app_sid", ""));
        params.put("carId", carId);
        // Distance and both route times are sent as the strings given, with no check that the
        // start comes before the end.
        params.put("distance", distance);
        params.put("routeStartTime", routeStartTime);
        params.put("routeEndTime", routeEndTime);

        int success = 114;
        int fail = -114;

        OkHttpUtil.getInstance().postResponseExecute(url, new HashMap<String, String>(),
                params, "", mHandler, success, fail);
    }

    /**
     * 请求信用分列表
     *
     * @param page     请求页
     * @param mHandler UI线程的Handler
     */
    public void requestCreditScoreList(int page, Handler mHandler, int success, int fail) {
        Map<String, String> params = new HashMap<>();
        String url = "https://bike.example/app.php/user/integralList";
        params.put("sid", PreferenceUtil.getString("key_app_sid", ""));
        params.put("page", page + "");
        params.put("limit", 10 + "");

        OkHttpUtil.getInstance().postResponseExecute(url, new HashMap<String, String>(),
                params, "", mHandler, success, fail);
    }

    /**
     * 请求免押金使用骑行
     *
     * @param mHandler UI线程的Handler
     */
    public void requestFreeDepositUseBike(Handler mHandler) {
        Map<String, String> params = new HashMap<>();
        String url = "https://bike.example/app.php/user/Apply";
        // Sid-only form with no other fields.
        params.put("sid", PreferenceUtil.getString("key_app_sid", ""));

        int success = 128;
        int fail = -128;

        OkHttpUtil.getInstance().postResponseExecute(url, new HashMap<String, String>(),
                params, "", mHandler, success, fail);
    }

    /**
     * 请求获取系统配置
     *
     * @param mHandler UI线程的Handler
     */
    public void requestSystemConfig(Handler mHandler) {
        // No sid or other fields are added, so the request goes out with an empty form.
        Map<String, String> params = new HashMap<>();
        String url = "https://bike.example/app.php/common/systemconfig";

        int success = 126;
        int fail = -126;

        OkHttpUtil.getInstance().postResponseExecute(url, new HashMap<String, String>(),
                params, "", mHandler, success, fail);
    }

    /**
     * 请求检查版本更新接口
     *
     * @param type     平台类型
     * @param mHandler UI线程的Handler
     */
    public void requestVersionUpdate(String type, Handler mHandler) {
        Map<String, String> params = new HashMap<>();
        String url = "https://bike.example/app.php/common/version";
        // The platform type is passed through and no sid is sent.
        params.put("type", type);

        int success = 125;
        int fail = -125;

        OkHttpUtil.getInstance().postResponseExecute(url, new HashMap<String, String>(),
                params, "", mHandler, success, fail);
    }

    /**
     * 请求注册
     *
     * @param phone       手机号码
     * @param authcode    验证码
     * @param friendPhone (Optional) 邀请人的手机号
     * @param mHandler    UI线程的Handler
     */
    public void requestRegister(String phone, String authcode, String friendPhone, Handler mHandler) {
        Map<String, String> params = new HashMap<>();
        String url = "https://bike.example/app.php/common/register";
        params.put("phone", phone);
        params.put("authcode", authcode);
        params.put("phoneType", "1");
        // friendPhone must be non-null because isEmpty is called on it; pass "" to register
        // without an inviter.
        if (!friendPhone.isEmpty()) {
            params.put("friendPhone", friendPhone);
        }

        int success = 104;
        int fail = -104;

        OkHttpUtil.getInstance().postResponseExecute(url, new HashMap<String, String>(),
                params, "", mHandler, success, fail);
    }

    /**
     * 请求用户登录，有SID时用SID登录，否则用手机号和验证码
     *
     * @param Tag      网络请求标签
     * @param phone    手机号码
     * @param authcode 验证码
     * @param sid      SID
     * @param mHandler UI线程的Handler
     */
    public void requestLogin(String Tag, String phone, String authcode, String sid, Handler mHandler) {
        // Without a connection it shows the network-fault toast and returns, so neither code
        // reaches the handler. This is the only method here that checks connectivity first.
        if (!CommonUtils.isNetWorkConnected(MyApplication.instance.getContext())) {
            ToastUtil.showMsg(StringUtil.getString(R.string.tv_network_fault));
            return;
        }

        String reqUrl = "https://bike.example/app.php/common/login";
        Map<String, String> params = new HashMap<>();
        // sid must be non-null. Any non-empty sid wins and phone and authcode are then ignored:
        // sid "abc" with a phone given sends sid, phoneType, phoneMode and version only.
        if (sid.length() > 0) {
            params.put("sid", sid);
        } else {
            params.put("phone", phone);
            params.put("authcode", authcode);
        }
        params.put("phoneType", "1");
        params.put("phoneMode", SystemUtil.getSystemModel());
        params.put("version", CommonUtils.getVersionName(MyApplication.instance.getContext()));

        int success = 102;
        int fail = -102;

        // The caller's Tag is passed through in place of the usual empty tag.
        OkHttpUtil.getInstance().postResponseExecute(reqUrl, new HashMap<String, String>(),
                params, Tag, mHandler, success, fail);
    }
}
