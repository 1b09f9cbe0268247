/*
 * Runs the home map screen of a bike-rental app. It tracks the user's position with the Baidu
 * location and map SDKs, loads nearby bikes through MainPresenter and draws them as markers by
 * bike type. The user can pick a bike to see its distance, walking route and reverse-geocoded
 * address, reserve it under a 15-minute countdown, or start scan or Bluetooth auto unlock.
 * Presenter replies arrive through the MainView callbacks, while HttpParameterUtil replies arrive
 * as Messages on a weakly held Handler and are routed by their what code in disposeData. Startup
 * order matters: initData builds the marker icons before onResume builds the type tabs that use
 * them, and the first location fix centers the map and asks for the first bike list. The
 * visibility of the selected-bike panel and the reservation panel is shared state that gates map
 * clicks, refresh and type switching.
 */
package com.welteza.wwbike.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.arch.lifecycle.Lifecycle;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.welteza.wwbike.MyApplication;
import com.welteza.wwbike.R;
import com.welteza.wwbike.adapter.ExamplePagerAdapter;
import com.welteza.wwbike.appupdate.AppInnerDownLoder;
import com.welteza.wwbike.dialog.DialogFavorableActivity;
import com.welteza.wwbike.dialog.DialogForceUpdateActivity;
import com.welteza.wwbike.dialog.DialogNoviceGuideActivity;
import com.welteza.wwbike.dialog.DialogScanBleActivity;
import com.welteza.wwbike.dialog.DialogVersionUpdateActivity;
import com.welteza.wwbike.fresco.ViewFactory;
import com.welteza.wwbike.model.ModelActivityInfo;
import com.welteza.wwbike.model.ModelBikeInfo;
import com.welteza.wwbike.model.ModelBikeType;
import com.welteza.wwbike.model.ModelBillingOrder;
import com.welteza.wwbike.model.ModelLockInfo;
import com.welteza.wwbike.model.ModelUnlock;
import com.welteza.wwbike.model.ModelUserInfo;
import com.welteza.wwbike.model.ModelVersionUpdate;
import com.welteza.wwbike.model.SystemConfigModel;
import com.welteza.wwbike.nokelock.BaseAutoUnlockActivity;
import com.welteza.wwbike.nokelock.NokeAutoUnlockActivity;
import com.welteza.wwbike.okhttp.HttpParameterUtil;
import com.welteza.wwbike.popupwindow.SharePW;
import com.welteza.wwbike.presenter.MainPresenter;
import com.welteza.wwbike.presenter.MainPresenterImpl;
import com.welteza.wwbike.utils.BitmapUtil;
import com.welteza.wwbike.utils.ColorUtil;
import com.welteza.wwbike.utils.CommonUtils;
import com.welteza.wwbike.utils.FileUtil;
import com.welteza.wwbike.utils.LogUtil;
import com.welteza.wwbike.utils.PreferenceUtil;
import com.welteza.wwbike.utils.StatusBarCompat;
import com.welteza.wwbike.utils.StringUtil;
import com.welteza.wwbike.utils.SystemUtil;
import com.welteza.wwbike.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Serves as the view for MainPresenter and as its own listener for map status changes, permission
 * results, route planning and geocoding, so those SDK callbacks land directly in the methods
 * below.
 */
public class MainActivity extends AppCompatActivity implements MainView, BaiduMap.OnMapStatusChangeListener,
        EasyPermissions.PermissionCallbacks, OnGetRoutePlanResultListener, OnGetGeoCoderResultListener {

    @Bind(R.id.view_pager)
    ViewPager mViewPager;
    @Bind(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @Bind(R.id.sdv_guide)
    SimpleDraweeView sdvGuide;
    @Bind(R.id.sdv_title)
    SimpleDraweeView sdvTitle;
    @Bind(R.id.sdv_top_img)
    SimpleDraweeView sdvTopImg;
    @Bind(R.id.tv_top_text)
    TextView tvTopText;
    /**
     * Banner shown by initUserInfo when the deposit is unpaid or the user is not certified;
     * tapping it opens the matching verification step.
     */
    @Bind(R.id.rl_not_deposit)
    RelativeLayout rlNotDeposit;

    /**
     * Type tab strip; getNetBikeBitmap hides it and initIndicatorBike shows it again when it
     * builds the tabs.
     */
    @Bind(R.id.ll_bike_type)
    LinearLayout llBikeType;

    @Bind(R.id.sdv_refresh)
    SimpleDraweeView sdvRefresh;
    @Bind(R.id.sdv_current_location)
    SimpleDraweeView sdvCurrentLocation;
    @Bind(R.id.tv_current_location)
    TextView tvLocation;
    /**
     * llAutoUnlock and rlUnlock are alternatives: the system-config reply (what 126) shows exactly
     * one of them depending on getNearUnlock.
     */
    @Bind(R.id.ll_auto_unlock)
    LinearLayout llAutoUnlock;
    @Bind(R.id.rl_unlock)
    RelativeLayout rlUnlock;
    @Bind(R.id.ll_auto_2)
    LinearLayout llAuto2;
    @Bind(R.id.ll_click_bike)
    LinearLayout llClickBike;
    @Bind(R.id.rl_red_packet)
    RelativeLayout rlRedPacket;
    @Bind(R.id.tv_bike_number)
    TextView tvBikeNumber;
    @Bind(R.id.tv_address)
    TextView tvAddress;
    @Bind(R.id.tv_count_down)
    TextView tvCountDown;
    @Bind(R.id.tv_status)
    TextView tvStatus;
    @Bind(R.id.btn_appointment)
    Button btnAppointment;
    @Bind(R.id.tv_appointment_bike_number)
    TextView tvAppointmentBikeNumber;
    @Bind(R.id.tv_billing_money)
    TextView tvBillingMoney;
    @Bind(R.id.tv_billing_min)
    TextView tvBillingMin;
    @Bind(R.id.tv_distance)
    TextView tvDistance;
    @Bind(R.id.tv_distance_unit)
    TextView tvDistanceUnit;
    /**
     * Panel for a bike picked on the map. While it or rlAppointmentSuccess is visible, refresh and
     * type switching do nothing.
     */
    @Bind(R.id.rl_appointment_bike)
    RelativeLayout rlAppointmentBike;
    /**
     * Reservation panel with the countdown. While it is visible, marker and map clicks are
     * ignored, so the reserved bike cannot be swapped for another.
     */
    @Bind(R.id.rl_appointment_success)
    RelativeLayout rlAppointmentSuccess;
    /**
     * rlScanMain1 and rlAutoMain2 are toggled against each other by the rl_auto_unlock_1 and
     * rl_scan_2 clicks.
     */
    @Bind(R.id.rl_scan_mian_1)
    RelativeLayout rlScanMain1;
    @Bind(R.id.rl_auto_main_2)
    RelativeLayout rlAutoMain2;
    @Bind(R.id.rl_auto_unlock_hint)
    RelativeLayout rlAutoUnlockHint;

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private NavigationView mNavigationView;
    private MainReceiver mMainReceiver;
    private MainPresenter mMainPresenter;
    /**
     * Replaced as a whole by each getBikeListSuccess; setBikeMarker writes each drawn Marker back
     * into the matching entry.
     */
    private LinkedList<ModelBikeInfo> mBikeList;
    /**
     * After initIndicatorBike, entry 0 is the synthetic "all bikes" type with an empty id, and
     * entries from 1 on carry the marker icon for their type.
     */
    private LinkedList<ModelBikeType> mBikeTypeList;
    private LinkedList<ModelActivityInfo> mActivityList;
    private ModelUserInfo mModelUserInfo;
    /**
     * Type filter sent with every bike-list request; the empty string is the id of the "all bikes"
     * tab.
     */
    private String mBikeTypeId;
    /**
     * Per-instance latches for the startup checks: -1 means no reply yet, 0 means the billing or
     * order-pay screen was launched, and 1 means the query failed. toUnlockActivity waits until at
     * least one of them leaves -1.
     */
    private int toBillingStatus, toOrderPayStatus;

    LocationClient mLocClient;
    boolean isFirstLoc = true; // 是否首次定位
    public MyLocationListenner myListener = new MyLocationListenner();

    /**
     * Source images for the marker icons, taken from the app-level cache, a local file or a
     * bundled drawable, in that order.
     */
    private Bitmap mBitmapBase, mBitmapRed;
    /**
     * Marker icons built by getNetBikeBitmap. All of them are made from mBitmapBase except
     * bdBikeMoney, which uses mBitmapRed for red-envelope bikes.
     */
    BitmapDescriptor bdBikeBase, bdBikeM, bdBikeL, bdBikeM2, bdBikeD, bdBikeClick, bdBikeMoney;

    /**
     * mCurrentLatLng is the latest device fix. mMapCenptLatLng is the map center after the last
     * pan or zoom, and refreshes fall back to mCurrentLatLng while it is still null.
     */
    LatLng mCurrentLatLng;
    LatLng mMapCenptLatLng;


    /**
     * what codes this class posts to its own handler, kept apart from the reply codes that
     * disposeData also handles.
     */
    private final int WHAT_APPOINTMENT_BIKE = 0x01;
    private final int WHAT_HANDLER_COUNTDOWN = 0x02;
    /**
     * Arguments to toUnlockActivity that choose between the QR scan screen and the Bluetooth
     * auto-unlock dialog.
     */
    private final int UNLOCK_FUNCTION_SCAN = 3;
    private final int UNLOCK_FUNCTION_AUTO = 4;

    private ModelBikeInfo mCurrentBikeInfo;
    private String mBikeAddress;
    /**
     * Center at which bikes were last loaded. The first fix sets it, and a pan only reloads when
     * the new center is more than 1500 m away.
     */
    private LatLng oldLatLng;
    private RouteLine route = null;
    private WalkingRouteOverlay routeOverlay = null;
    private RoutePlanSearch mSearch = null;
    private GeoCoder mGeoCoder = null;
    /**
     * Counts calls to getNetBikeBitmap; only the first three rebuild the icons.
     */
    private int mBitmapCount = 0;
    /**
     * Timestamps in milliseconds that throttle map-move reloads to one per second and auto-unlock
     * long presses to one per five seconds.
     */
    private long oldTime = 0;
    private long longClickOldTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initData();

        // When GPS is off, a toast is shown and the system location settings open three seconds
        // later, giving the user time to read it.
        if (!SystemUtil.isOPenGPS(this)) {
            ToastUtil.showMsg(getString(R.string.request_open_gps));
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SystemUtil.toSettingGPS(MainActivity.this);
                }
            }, 3000);
        }

        // 获取路线路径搜索
        mSearch = RoutePlanSearch.newInstance();
        // Walking-route results come back asynchronously through onGetWalkingRouteResult on this
        // activity.
        mSearch.setOnGetRoutePlanResultListener(this);

        // Resets this preference to -1 each time the screen is created.
        PreferenceUtil.commitInt("flag_verification_status", -1);

        // Asks for version info three seconds after start; the reply arrives as what 125 in
        // disposeData.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HttpParameterUtil.getInstance().requestVersionUpdate("1", mHandler);
            }
        }, 3000);
    }

    @Override
    protected void onResume() {
        // Resumes the map view and restarts location updates before the superclass call, so fixes
        // keep flowing to MyLocationListenner.
        mMapView.onResume();
        mLocClient.start();
        super.onResume();

        refreshNav();

        // User info is fetched on every resume, so the deposit banner, navigation header and
        // unlock checks reflect changes made on other screens.
        mMainPresenter.getUserInfo();

        if (mBikeTypeList == null) {
            mMainPresenter.getBikeType();
        }

        // Rebuilds the type tabs on each resume; initIndicatorBike requests the types itself if
        // the app-level list is still null.
        initIndicatorBike();

        // The system config reply (what 126) switches the unlock layout, and the activity hint
        // reply (what 148) toggles the drawer badges.
        HttpParameterUtil.getInstance().requestSystemConfig(mHandler);

        HttpParameterUtil.getInstance().requestActivityInfoHint("1", mHandler);
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mLocClient.stop();
        // Clears mMapView so that MyLocationListenner drops any fix that arrives after teardown.
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        // Matches the registerReceiver call in initData.
        unregisterReceiver(mMainReceiver);
        mSearch.destroy();
        if (mGeoCoder != null)
            mGeoCoder.destroy();

        super.onDestroy();

        // A countdown thread that is still running sees this flag at its next loop check and ends.
        mRunCountDownFlag = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Asks for the full perms list on every start whenever any of them is missing.
        requestCodeCameraPermissions();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isChange;
        // The key first closes an open drawer. Otherwise Back sends the task to the background and
        // brings up the home screen, so the activity and any reservation countdown stay alive
        // instead of finishing.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            isChange = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            isChange = true;
        } else {
            isChange = super.onKeyDown(keyCode, event);
        }
        return isChange;
    }

    /**
     * 获取骑行类型回响
     */
    @Override
    public void getBikeTypeSuccess(LinkedList<ModelBikeType> mList) {
        // Stores the types app-wide first, because initIndicatorBike reads them back from
        // MyApplication and not from this argument.
        mBikeTypeList = mList;
        MyApplication.instance.setBikeTypeList(mList);

        initIndicatorBike();
    }

    @Override
    public void getBikeTypeFail(int errorCode, String error) {
    }

    @Override
    public void getBikeListSuccess(LinkedList<ModelBikeInfo> mList) {
        mBikeList = mList;
        // Clears the map and redraws every marker from the new list.
        setBikeMarkers();
    }

    @Override
    public void getBikeListFail(int errorCode, String error) {

    }

    @Override
    public void getUserInfoSuccess(ModelUserInfo userInfo) {
        MyApplication.instance.setModelUserInfo(userInfo);

        mModelUserInfo = userInfo;
        // Saves the phone and certification flag to preferences for other screens, then refreshes
        // the banner and the drawer header from the new data.
        PreferenceUtil.commitString("key_app_phone", userInfo.getPhone());
        PreferenceUtil.commitInt("key_app_truename", userInfo.getIsCertificate());

        initUserInfo();

        refreshNav();
    }

    @Override
    public void getUserInfoFail(int errorCode, String error) {
    }

    @Override
    public void submitLocationSuccess() {

    }

    @Override
    public void submitLocationFail(int errorCode, String error) {

    }

    @Override
    public void getBillingInfoSuccess(ModelBillingOrder billingOrder) {

        // Builds the unlock model from the open order: car id, lock password, Bluetooth flag as
        // text, two empty fields and the lock number.
        ModelUnlock modelUnlock = new ModelUnlock(billingOrder.getCarId(), billingOrder.getLockPassword(),
                "" + billingOrder.getUseBluetooth(), "", "", billingOrder.getLockNumber());

        // The -1 latch means the billing screen is opened at most once per activity instance, even
        // if this reply repeats.
        if (toBillingStatus == -1) {
            toBillingStatus = 0;
            Bundle bundle = new Bundle();
            bundle.putSerializable("model", billingOrder);
            bundle.putSerializable("modelUnlock", modelUnlock);
            Intent intent = new Intent(MainActivity.this, BillingActivity.class);
            intent.putExtras(bundle);
            intent.putExtra("bikeId", billingOrder.getCarId());
            intent.putExtra("bikeNo", billingOrder.getCarNumber());
            startActivity(intent);
        }
    }

    @Override
    public void getBillingInfoFail(int errorCode, String error) {

        // No running order was found, so the unpaid-order check runs next. getNotPayOrderSuccess
        // or getNotPayOrderFail finishes the startup chain.
        toBillingStatus = 1;
        mMainPresenter.getNotPayOrder();
    }

    @Override
    public void getNotPayOrderSuccess(ModelLockInfo lockInfo) {
        // Opens the payment screen for an unpaid order, at most once per instance, because of the
        // latch.
        if (toOrderPayStatus == -1) {
            toOrderPayStatus = 0;
            Intent intent = new Intent(MainActivity.this, OrderPayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("model", lockInfo);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void getNotPayOrderFail(int errorCode, String error) {
        // Last step of the startup chain: with nothing to bill or pay, promotions are requested,
        // and a non-empty reply (what 113) opens DialogFavorableActivity.
        if (toOrderPayStatus == -1) {
            toOrderPayStatus = 1;

            HttpParameterUtil.getInstance().requestActivityInfo("1", mHandler);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Result 97 with a "url" extra downloads the APK. Results 95 and 96 open the two
        // auto-unlock screens with empty bike and lock ids, but only while mLongClickFlag is still
        // true, meaning the long-pressed button has not been released.
        if (resultCode == 97 && data != null) {
            String url = data.getStringExtra("url");
            AppInnerDownLoder.downLoadApk(MainActivity.this, url, getString(R.string.app_name));
        } else if (resultCode == 95 && mLongClickFlag) {
            Intent intent = new Intent(MainActivity.this, NokeAutoUnlockActivity.class);
            intent.putExtra("bikeNo", "");
            intent.putExtra("lockMac", "");
            startActivity(intent);
        } else if (resultCode == 96 && mLongClickFlag) {
            Intent intent = new Intent(MainActivity.this, BaseAutoUnlockActivity.class);
            intent.putExtra("title", StringUtil.getString(R.string.auto_unlock));
            intent.putExtra("bikeNo", "");
            intent.putExtra("lockNumber", "");
            startActivity(intent);
        }
    }

    private void initView() {

        // When launched from registration, the verification screen (status 1) opens right away, on
        // top of this one.
        String activity = getIntent().getStringExtra("activity");
        if (activity != null && activity.equals("RegisterActivity")) {
           toVerificationInfoActivity(1);
        }

        CommonUtils.setTranslucentStatus(this);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        MyApplication.instance.addActivity(this);

        // 实现最外层布局Relativelayout 与屏幕重合
        if (Build.VERSION.SDK_INT <= 21) {
            StatusBarCompat.compat(this);
            int w = CommonUtils.getScreenWidth(this);
            int h = CommonUtils.getStatusBarHeight(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
            View view = findViewById(R.id.view_statusbar);
            view.setLayoutParams(lp);
            view.setVisibility(View.VISIBLE);
        }

        mNavigationView = (NavigationView) findViewById(R.id.nav_view);
    }

    private void initData() {
        // Starts with the "all bikes" filter and resets both startup latches to "no reply yet".
        mBikeTypeId = "";

        toBillingStatus = -1;
        toOrderPayStatus = -1;

        // Receives the map-refresh and billing-started broadcasts handled by MainReceiver;
        // onDestroy unregisters it.
        mMainReceiver = new MainReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_refresh_map");
        filter.addAction("action_bike_begin_billing");
        registerReceiver(mMainReceiver, filter);

        // The presenter must exist before initLocation, initUserInfo and the billing query below,
        // since each of them may call it.
        mMainPresenter = new MainPresenterImpl(this);
        mBikeList = new LinkedList<>();

        ViewFactory.bind(sdvRefresh, "res://2131099799/" + R.drawable.icon_refresh);
        ViewFactory.bind(sdvCurrentLocation, "res://2131099799/" + R.drawable.icon_location);
        ViewFactory.bind(sdvGuide, "res://2131099799/" + R.drawable.icon_guide);
        ViewFactory.bind(sdvTitle, "res://2131099799/" + R.drawable.icon_logo);
        ViewFactory.bind(sdvTopImg, "res://2131099799/" + R.drawable.img_main_top);

        initLocation();

        initUserInfo();

        // Builds the marker icons now, so they exist when onResume calls initIndicatorBike to
        // assign them to the types.
        getNetBikeBitmap();

        // Starts the startup chain: running order, then unpaid order, then promotions.
        mMainPresenter.getBillingInfo();

        HttpParameterUtil.getInstance().requestSystemConfig(mHandler);

        // Starts as true, so a scan dialog result is honoured until the first release of llAuto2.
        mLongClickFlag = true;

        // When the finger lifts from the auto-unlock button, this clears mLongClickFlag and
        // broadcasts action_stop_ble_scan, so a scan started by the long press stops. Returning
        // false lets the long-click handling still run.
        llAuto2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                    mLongClickFlag = false;
                    Intent intent = new Intent();
                    intent.setAction("action_stop_ble_scan");
                    sendBroadcast(intent);
                    LogUtil.e("--长按无效--", mLongClickFlag + "");
                }
                return false;
            }
        });
    }

    private void getNetBikeBitmap() {
        // Only the first three calls rebuild the icons; later calls do nothing.
        mBitmapCount++;
        if (mBitmapCount <= 3) {
            mBitmapBase = MyApplication.instance.getmBitmapBase();
            mBitmapRed = MyApplication.instance.getmBitmapRed();

            // The bundled marker drawables are the last fallback, so both bitmaps are non-null
            // before the descriptors are built.
            if (mBitmapBase == null) {
                mBitmapBase = BitmapUtil.getLocalOrNetBitmap("file://" + FileUtil.BIKE_ICON_BASE_PATH);
            }

            if (mBitmapRed == null) {
                mBitmapRed = BitmapUtil.getLocalOrNetBitmap("file://" + FileUtil.BIKE_ICON_RED_PATH);
            }

            if (mBitmapBase == null) {
                mBitmapBase = BitmapFactory.decodeResource(getResources(), R.drawable.marke_click);
            }

            if (mBitmapRed == null) {
                mBitmapRed = BitmapFactory.decodeResource(getResources(), R.drawable.marke_money);
            }

            // Types 1 to 5 each get their own descriptor, but all of them are drawn from the same
            // base bitmap; only the red-envelope icon differs.
            bdBikeBase = getBitmapDescriptor(mBitmapBase);
            bdBikeM = getBitmapDescriptor(mBitmapBase);
            bdBikeL = getBitmapDescriptor(mBitmapBase);
            bdBikeM2 = getBitmapDescriptor(mBitmapBase);
            bdBikeD = getBitmapDescriptor(mBitmapBase);
            bdBikeClick = getBitmapDescriptor(mBitmapBase);
            bdBikeMoney = getBitmapDescriptor(mBitmapRed);

            llBikeType.setVisibility(View.GONE);
        }
    }

    private void initIndicatorBike() {

        // Shown first and left visible even while the type list is still being fetched.
        llBikeType.setVisibility(View.VISIBLE);

        // Works on the app-level list itself, so the "all" entry inserted below is shared with
        // MyApplication.
        mBikeTypeList = MyApplication.instance.getBikeTypeList();
        if (mBikeTypeList == null) {
            mMainPresenter.getBikeType();
        }else {
            // Inserts the "all bikes" entry with an empty id only when the list is empty or its
            // head has a real id. The check keeps repeated calls from onResume from stacking
            // duplicates.
            if (mBikeTypeList.size() == 0 || (mBikeTypeList.size() > 0 &&
                            !mBikeTypeList.getFirst().getId().isEmpty())) {
                ModelBikeType bikeType = new ModelBikeType("", "全部单车", "All Bike");
                mBikeTypeList.addFirst(bikeType);
            }

            // Starts at 1 to skip the "all" entry. For example, with [all, A, B] type A gets
            // bdBikeBase and type B gets bdBikeM; any type at position 6 or later falls back to
            // bdBikeBase.
            for (int i = 1; i < mBikeTypeList.size(); i++) {
                switch (i) {
                    case 1:
                        mBikeTypeList.get(i).setBd(bdBikeBase);
                        break;
                    case 2:
                        mBikeTypeList.get(i).setBd(bdBikeM);
                        break;
                    case 3:
                        mBikeTypeList.get(i).setBd(bdBikeL);
                        break;
                    case 4:
                        mBikeTypeList.get(i).setBd(bdBikeM2);
                        break;
                    case 5:
                        mBikeTypeList.get(i).setBd(bdBikeD);
                        break;
                    default:
                        mBikeTypeList.get(i).setBd(bdBikeBase);
                        break;
                }
            }

            // Each call rebuilds the pager adapter and the indicator navigator from scratch, so
            // tab titles follow the current list and language.
            mViewPager.setAdapter(new ExamplePagerAdapter(mBikeTypeList));
            MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.indicator_bike);
            CommonNavigator commonNavigator = new CommonNavigator(this);
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return mBikeTypeList.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {

                    BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                    SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                    simplePagerTitleView.setNormalColor(Color.GRAY);
                    simplePagerTitleView.setSelectedColor(ColorUtil.getColor(R.color.view_bg_green));

                    // Chooses the Chinese or English title from the "key_app_language" preference,
                    // which defaults to "zh".
                    String languageStatus = PreferenceUtil.getString("key_app_language", "zh");
                    String title = languageStatus.equals("zh") ?
                            mBikeTypeList.get(index).getTitle_zh() : mBikeTypeList.get(index).getTitle_en();

                    simplePagerTitleView.setText(title);
                    simplePagerTitleView.setWidth(CommonUtils.dp2px(84, context));
                    simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Switching type is ignored while a bike panel is open, so the list
                            // cannot be reloaded under a selection. Otherwise the page changes,
                            // the filter is stored, and bikes are reloaded around the map center,
                            // or around the device if the map has never moved.
                            if (rlAppointmentBike.getVisibility() != View.VISIBLE &&
                                    rlAppointmentSuccess.getVisibility() != View.VISIBLE) {
                                mViewPager.setCurrentItem(index);
                                mBikeTypeId = mBikeTypeList.get(index).getId();
                                mMapCenptLatLng = mMapCenptLatLng == null ? mCurrentLatLng : mMapCenptLatLng;
                                if (mMapCenptLatLng != null) {
                                    String latitude = "" + mMapCenptLatLng.latitude;
                                    String longitude = "" + mMapCenptLatLng.longitude;
                                    mMainPresenter.getBikeList(mBikeTypeId, latitude, longitude);

                                    Animation anim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.iv_rotate);
                                    sdvRefresh.startAnimation(anim);
                                }
                            }
                        }
                    });

                    // Each title is wrapped in a badge container, and the badge container is
                    // returned to the navigator.
                    badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                    return badgePagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                    linePagerIndicator.setColors(ColorUtil.getColor(R.color.view_bg_green));
                    return linePagerIndicator;
                }
            });

            magicIndicator.setNavigator(commonNavigator);
            LinearLayout titleContainer = commonNavigator.getTitleContainer();
            titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            // The title container uses a transparent divider whose intrinsic width is 15 dp,
            // giving fixed gaps between tabs.
            titleContainer.setDividerDrawable(new ColorDrawable() {
                @Override
                public int getIntrinsicWidth() {
                    return UIUtil.dip2px(MainActivity.this, 15);
                }
            });

            // Links the indicator to the pager, so swiping the pager also moves the indicator.
            ViewPagerHelper.bind(magicIndicator, mViewPager);
        }
    }

    private void initUserInfo() {
        // Hidden first, so the banner only appears when one of the checks below fails.
        rlNotDeposit.setVisibility(View.GONE);

        // With no cached user yet, the banner stays hidden and a fetch starts; getUserInfoSuccess
        // calls this method again.
        mModelUserInfo = MyApplication.instance.getModelUserInfo();
        if (mModelUserInfo == null) {
            mMainPresenter.getUserInfo();
        } else if (mModelUserInfo.getAllowNoDeposit() == 0 && mModelUserInfo.getIsDeposit() == 0) {
            // The unpaid-deposit message takes priority over the certification message when both
            // apply, the same order myOnClick and toUnlockActivity use.
            rlNotDeposit.setVisibility(View.VISIBLE);
            tvTopText.setText(getString(R.string.text_did_not_pay_the_deposit));
        } else if (mModelUserInfo.getIsCertificate() == 0) {
            rlNotDeposit.setVisibility(View.VISIBLE);
            tvTopText.setText(R.string.text_real_name_unverified_hint);
        }
    }

    private void initLocation() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        assert mMapView != null;
        mBaiduMap = mMapView.getMap();
        WindowManager wm = getWindowManager();
        // Puts the compass 60 px in from the top-right corner and turns off the tilt gesture, so
        // the map stays flat.
        int width = wm.getDefaultDisplay().getWidth();
        mBaiduMap.setCompassPosition(new Point(width - 60, 60));
        mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        //  去掉缩放按钮
        mMapView.removeViewAt(2);
        mBaiduMap.setMyLocationEnabled(true);
        // onMapStatusChangeFinish receives every pan or zoom and decides whether to reload bikes.
        mBaiduMap.setOnMapStatusChangeListener(this);

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Only markers that carry a "model" bundle (bike markers set by setBikeMarker)
                // react, and only while no reservation is active. The straight-line distance to
                // the device is truncated to whole meters and stays 0 before the first fix.
                if (rlAppointmentSuccess.getVisibility() != View.VISIBLE && marker.getExtraInfo() != null) {

                    mCurrentBikeInfo = (ModelBikeInfo) marker.getExtraInfo().get("model");
                    if (mCurrentBikeInfo != null) {
                        LogUtil.e(rlAppointmentBike.getVisibility() + "--点击marker--", mCurrentBikeInfo.getNumber());
                        int distance = 0;
                        if (mCurrentLatLng != null && mCurrentBikeInfo != null) {
                            LatLng eLatLng = new LatLng(mCurrentBikeInfo.getLatitude(), mCurrentBikeInfo.getLongitude());
                            distance = (int) DistanceUtil.getDistance(mCurrentLatLng, eLatLng);
                        }
                        rlAppointmentBike.setVisibility(View.VISIBLE);
                        setAppointmentBikeData(distance);
                        // Opens the bike panel, starts the reverse geocode and asks for a walking
                        // route. Returning false keeps the SDK's default marker handling.
                        searchRouteLine();
                    }
                }
                return false;
            }
        });

        // Tapping empty map or a POI posts WHAT_APPOINTMENT_BIKE with arg1 -1, which disposeData
        // treats as "close the bike panel and redraw markers".
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                LogUtil.e("--OnMapClick--", latLng.latitude + "-----" + latLng.longitude);
                if (rlAppointmentSuccess.getVisibility() != View.VISIBLE) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = WHAT_APPOINTMENT_BIKE;
                    msg.arg1 = -1;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                LogUtil.e("--onMapPoiClick--", mapPoi.getName() + "----" + mapPoi.getPosition());
                if (rlAppointmentSuccess.getVisibility() != View.VISIBLE) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = WHAT_APPOINTMENT_BIKE;
                    msg.arg1 = -1;
                    mHandler.sendMessage(msg);
                }
                return false;
            }
        });

        // 定位初始化
        mLocClient = new LocationClient(this);
        // Requests bd09ll coordinates, the system these maps use, with GPS on and a fix every 5000
        // ms.
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(5000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    private void setBikeMarkers() {

        // Clearing removes every overlay, the walking route included, before the bikes are drawn
        // again.
        mBaiduMap.clear();

        if (mBikeList != null) {
            for (int i = 0; i < mBikeList.size(); i++) {
                ModelBikeInfo model = mBikeList.get(i);

                // Icon choice: red-envelope bikes ("1") get the money icon; otherwise the icon
                // comes from the type whose id matches, and bdBikeBase is used when no type
                // matches or the types are not loaded.
                BitmapDescriptor bd = bdBikeBase;
                if (model.getIsRedEnvelope().equals("1")) {
                    bd = bdBikeMoney;
                } else if (mBikeTypeList != null) {

                    for (int index = 0; index < mBikeTypeList.size(); index++) {
                        if (model.getType().equals(mBikeTypeList.get(index).getId())) {
                            bd = mBikeTypeList.get(index).getBd();
                            break;
                        }
                    }
                }

                setBikeMarker(i, model, bd);
            }
        }
    }

    private void setBikeMarker(int index, ModelBikeInfo model, BitmapDescriptor bd) {

        // Bikes whose type has no icon yet (a null descriptor) are not drawn.
        if (bd != null) {
            LatLng latLng = new LatLng(model.getLatitude(), model.getLongitude());
            LogUtil.e("----", model.getNumber() + "----" + latLng);
            // z-index 5 and a grow animation for every bike marker.
            MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(bd).zIndex(5);
            markerOptions.animateType(MarkerOptions.MarkerAnimateType.grow);
            Marker marker = (Marker) (mBaiduMap.addOverlay(markerOptions));

            // Stores the bike model on the marker under "model", where onMarkerClick reads it
            // back.
            Bundle bundle = new Bundle();
            bundle.putSerializable("model", model);
            marker.setExtraInfo(bundle);

            mBikeList.get(index).setMarker(marker);
        }
    }

    /**
     * Inflates the custom marker layout, puts the bitmap into its image view and turns the whole
     * view into a map icon, so every call returns a separate descriptor.
     */
    public BitmapDescriptor getBitmapDescriptor(Bitmap bitmap) {
        View view = LayoutInflater.from(MyApplication.instance.getContext()).inflate(R.layout.view_custom_marke, null);

        SimpleDraweeView sdvBike = (SimpleDraweeView) view.findViewById(R.id.sdv_bike);
        sdvBike.setImageBitmap(bitmap);

        return BitmapDescriptorFactory.fromView(view);
    }

    @SuppressLint("SetTextI18n")
    private void refreshNav() {
        // Called from onResume and after user info arrives; each call re-reads the header views
        // and re-attaches all listeners.
        if (mNavigationView == null) {
            mNavigationView = (NavigationView) findViewById(R.id.nav_view);
        }

        View headview = mNavigationView.getHeaderView(0);

        SimpleDraweeView sdvAvatar = (SimpleDraweeView) headview.findViewById(R.id.sdv_avatar);
        SimpleDraweeView sdvHeaderBg = (SimpleDraweeView) headview.findViewById(R.id.sdv_header_bg);
        FrameLayout flAvatar = (FrameLayout) headview.findViewById(R.id.fl_avatar);
        TextView tvName = (TextView) headview.findViewById(R.id.tv_name);
        TextView tvCreditScore = (TextView) headview.findViewById(R.id.tv_credit_score);
        TextView tvRouteCount = (TextView) headview.findViewById(R.id.tv_route_count);
        TextView tvTimeCount = (TextView) headview.findViewById(R.id.tv_time_count);

        flAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, MyInfoActivity.class);
                startActivity(intent);
            }
        });

        // Taps on the credit score open the score screen only once user info is loaded; before
        // that, a tap just asks for it again.
        tvCreditScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mModelUserInfo == null) {
                    mMainPresenter.getUserInfo();
                } else {
                    Intent intent = new Intent(MainActivity.this, CreditScoreActivity.class);
                    intent.putExtra("score", mModelUserInfo.getCreditPoint());
                    startActivity(intent);
                }
            }
        });

        // A stored avatar string longer than ten characters must have a dot in its last six
        // characters, such as "/a.jpg"; otherwise the default avatar is used.
        String defaultUri = "res://2131099799/" + R.drawable.icon_default_avatar;
        String avatar = PreferenceUtil.getString("key_app_avatar", defaultUri);
        if (avatar.length() > 10) {
            if (!avatar.substring(avatar.length() - 6, avatar.length()).contains(".")) {
                avatar = defaultUri;
            }
        }

        ViewFactory.bindCircle(sdvAvatar, avatar);
        ViewFactory.bind(sdvHeaderBg, "res://2131099799/" + R.drawable.bg_nav_header);

        // Placeholder name and empty score come first, then the user's values replace them if
        // loaded. An empty nickname falls back to the placeholder.
        tvName.setText(getString(R.string.text_smlmd));
        tvCreditScore.setText(getString(R.string.text_credit_score) + ": ");

        if (mModelUserInfo != null) {
            tvCreditScore.setText(getString(R.string.text_credit_score) + ": " + mModelUserInfo.getCreditPoint());
            tvRouteCount.setText(mModelUserInfo.getTotalDistance());    // 里程
            tvTimeCount.setText(mModelUserInfo.getTotalTime());     // 时间
            String name = mModelUserInfo.getNickname();
            name = name.isEmpty() ? getString(R.string.text_smlmd) : name;
            tvName.setText(name);
        }

        RelativeLayout rlMyTravel = (RelativeLayout) headview.findViewById(R.id.rl_my_travel);
        RelativeLayout rlMyWallet = (RelativeLayout) headview.findViewById(R.id.rl_my_wallet);
        RelativeLayout rlRideCard = (RelativeLayout) headview.findViewById(R.id.rl_ride_card);
        RelativeLayout rlMyInvite = (RelativeLayout) headview.findViewById(R.id.rl_invite);
        RelativeLayout rlMyManual = (RelativeLayout) headview.findViewById(R.id.rl_manual);
        RelativeLayout rlMyFailureReport = (RelativeLayout) headview.findViewById(R.id.rl_failure_report);
        RelativeLayout rlMyLanguageSwitch = (RelativeLayout) headview.findViewById(R.id.rl_language_switch);
        RelativeLayout rlAbout = (RelativeLayout) headview.findViewById(R.id.rl_about);

        rlMyTravel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, MyTravelActivity.class);
                startActivity(intent);
            }
        });

        rlMyWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, MyWalletActivity.class);
                startActivity(intent);
            }
        });

        rlRideCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, RideCardActivity.class);
                startActivity(intent);
            }
        });

        rlMyInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The invite row opens the share popup at the bottom of the window instead of a
                // new screen.
                SharePW sharePW = new SharePW(MainActivity.this, mHandler,1);
                sharePW.showAtLocation(MainActivity.this.getWindow().getDecorView(),Gravity.BOTTOM, 0, 0);
            }
        });

        rlMyManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, UserManualActivity.class);
                startActivity(intent);
            }
        });

        rlMyFailureReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, FailureReportActivity.class);
                startActivity(intent);
            }
        });

        rlMyLanguageSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, SwitchLanguageActivity.class);
                startActivity(intent);
            }
        });

        rlAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, AboutUsActivity.class);
                startActivity(intent);
            }
        });
    }

    private void refreshActivityData() {
        // Does nothing until an activity list has arrived (what 148).
        if (mActivityList != null) {
            if (mNavigationView == null) {
                mNavigationView = (NavigationView) findViewById(R.id.nav_view);
            }

            View headview = mNavigationView.getHeaderView(0);
            LinearLayout llLimitedPay = (LinearLayout) headview.findViewById(R.id.ll_limited_pay);
            LinearLayout llLimitedSale = (LinearLayout) headview.findViewById(R.id.ll_limited_sale);

            // Both badges are hidden first, so they reflect only the latest list: activity type 2
            // shows the limited-pay badge, and type 3 shows the limited-sale badge.
            llLimitedPay.setVisibility(View.GONE);
            llLimitedSale.setVisibility(View.GONE);

            for (ModelActivityInfo info : mActivityList) {
                if (info.getActivityType() == 2) {
                    llLimitedPay.setVisibility(View.VISIBLE);
                }

                if (info.getActivityType() == 3) {
                    llLimitedSale.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 设置预约单车数据
     */
    @SuppressLint("SetTextI18n")
    private void setAppointmentBikeData(int mDistance) {

        // Cleared first, so a failed lookup never shows the previous bike's address.
        mBikeAddress = "";

        // 地址解析
        // Geo搜索实例, 先释放上一个
        if (mGeoCoder != null)
            mGeoCoder.destroy();
        // Only one geocoder is alive at a time, because the previous one is destroyed above; its
        // reply fills mBikeAddress in onGetReverseGeoCodeResult.
        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(this);
        // 设置反地理编码位置坐标
        LatLng sLatLng = new LatLng(mCurrentBikeInfo.getLatitude(), mCurrentBikeInfo.getLongitude());
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption().location(sLatLng);
        mGeoCoder.reverseGeoCode(reverseGeoCodeOption); // 发起反地理编码请求(经纬度->地址信息)

        // The two checks below run in order. A bike whose getHasGPRS is "0" gets a gray button,
        // but the second block alone decides the red-packet row and the button text, so that row
        // ends up GONE unless the bike is a red-envelope one.
        if (mCurrentBikeInfo.getHasGPRS().equals("0")) {
            rlRedPacket.setVisibility(View.VISIBLE);
            btnAppointment.setBackgroundResource(R.drawable.btn_bg_gray_submit);
        } else {
            btnAppointment.setBackgroundResource(R.drawable.btn_bg_submit);
        }

        if (mCurrentBikeInfo.getIsRedEnvelope().equals("1")) {
            rlRedPacket.setVisibility(View.VISIBLE);
            btnAppointment.setBackgroundResource(R.drawable.btn_bg_gray_submit);
            btnAppointment.setText(R.string.click_red_packet_bike_button_text);
        } else {
            btnAppointment.setText(R.string.appointment_bike);
            rlRedPacket.setVisibility(View.GONE);
        }

        // Distance is always shown in meters, as passed in from the marker click.
        tvAppointmentBikeNumber.setText(getString(R.string.text_bike_number) + mCurrentBikeInfo.getNumber());
        tvBillingMoney.setText(mCurrentBikeInfo.getBillingMoney());
        tvBillingMin.setText(mCurrentBikeInfo.getBillingTime());

        LogUtil.e("--mDistance---", mDistance + "");
        tvDistance.setText(mDistance + "");
        tvDistanceUnit.setText("m");
    }

    @SuppressLint("SetTextI18n")
    private void setAppointmentSuccessData(ModelBikeInfo bikeInfo) {
        // The address shown is whatever the reverse geocode has stored by the time the reservation
        // succeeds.
        tvBikeNumber.setText("NO." + bikeInfo.getNumber());
        tvAddress.setText(mBikeAddress);

        tvCountDown.setText("15:00min");
        tvStatus.setText(R.string.appointmenting);

        // Stops any earlier countdown thread. The 1200 ms gap is longer than the thread's
        // one-second sleep, so an old thread reaches its loop check while the flag is still false
        // and ends before a new thread starts with a fresh 900 seconds.
        mRunCountDownFlag = false;

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRunCountDownFlag = true;
                mCountDown = 15 * 60; // 15 Minutes

                new Thread(mCountDownRunnable).start();
            }
        }, 1200);
    }

    /**
     * Shared with the countdown thread, which reads it on every loop; volatile makes changes from
     * the main thread visible there.
     */
    private volatile boolean mRunCountDownFlag = true;
    private int mCountDown = 15 * 60;

    /**
     * Runs on a background thread and never touches views. Each second it posts
     * WHAT_HANDLER_COUNTDOWN, and disposeData updates the text on the main thread.
     */
    private Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {

            // Decrements before sleeping, so starting from 900 the first tick shows 899. The loop
            // posts one last tick at -1, which disposeData does not display.
            while (mRunCountDownFlag && mCountDown >= 0) {
                mCountDown--;

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Message msg = mHandler.obtainMessage();
                msg.what = WHAT_HANDLER_COUNTDOWN;
                mHandler.sendMessage(msg);
            }
        }
    };

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {

        // The center is recorded on every move, even when the reload below is skipped.
        mMapCenptLatLng = mapStatus.target;

        // Reloads at most once per second, and only when the new center is more than 1500 m from
        // oldLatLng. For example, a 2 km pan reloads and moves the baseline, while a 1 km pan does
        // neither.
        if ((new Date()).getTime() - oldTime > 1000) {
            oldTime = (new Date()).getTime();

            LatLng cenpt = mapStatus.target;

            if (oldLatLng != null && DistanceUtil.getDistance(oldLatLng, cenpt) > 1500) {
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.iv_rotate);
                sdvRefresh.startAnimation(anim);

                oldLatLng = cenpt;
                mMainPresenter.getBikeList(mBikeTypeId, cenpt.latitude + "", cenpt.longitude + "");
            }
            LogUtil.e("--MapStatusChange--", DistanceUtil.getDistance(oldLatLng, cenpt) + "-----"
                    + oldLatLng + "=====" + cenpt.latitude + "=---="
                    + cenpt.longitude);
        }
    }

    /**
     * 搜索Route
     */
    public void searchRouteLine() {
        // Needs both a device fix and a selected bike, and returns quietly without them. The
        // search is asynchronous; the old route overlay is removed right away, and the new one is
        // drawn when the result arrives.
        route = null;
        if (mCurrentLatLng == null || mCurrentBikeInfo == null) {
            return;
        }
        LatLng enLatLng = new LatLng(mCurrentBikeInfo.getLatitude(), mCurrentBikeInfo.getLongitude());
        PlanNode stNode = PlanNode.withLocation(mCurrentLatLng);
        PlanNode enNode = PlanNode.withLocation(enLatLng);
        mSearch.walkingSearch((new WalkingRoutePlanOption())
                .from(stNode)
                .to(enNode));

        if (routeOverlay != null) {
            routeOverlay.removeFromMap();
            routeOverlay = null;
        }
    }

    /**
     * 路线规划回调方法
     *
     * @param walkingRouteResult
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        if (walkingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
        }
        // Draws only the first suggested walking line and zooms the map to fit it; any other
        // result leaves the map without a route.
        if (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            route = walkingRouteResult.getRouteLines().get(0);
            routeOverlay = new WalkingRouteOverlay(mBaiduMap);
            routeOverlay.setData(walkingRouteResult.getRouteLines().get(0));
            routeOverlay.addToMap();
            routeOverlay.zoomToSpan();
        }
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
    }

    /**
     * 地址编码回响
     *
     * @param geoCodeResult
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    /**
     * 地址解析回响
     *
     * @param result
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A successful reverse geocode fills mBikeAddress, which the reservation panel and the
        // appointment success handler read later, and also shows it in the location text.
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            //详细地址获取成功
            mBikeAddress = result.getAddress();
            if (tvLocation != null) {
                tvLocation.setText(mBikeAddress);
            }
        }
    }

    @OnClick({R.id.sdv_guide, R.id.sdv_top_img, R.id.rl_not_deposit, R.id.fl_left, R.id.iv_left, R.id.iv_right,
            R.id.sdv_refresh, R.id.sdv_current_location, R.id.rl_unlock, R.id.ll_scan_1, R.id.rl_scan_2,
            R.id.rl_auto_unlock_hint, R.id.rl_auto_unlock_1, R.id.rl_red_packet, R.id.btn_appointment,
            R.id.rl_click_bike, R.id.btn_cancel, R.id.rl_click})
    public void myOnClick(View view) {
        switch (view.getId()) {
            case R.id.sdv_guide:
                Intent intent = new Intent(MainActivity.this, DialogNoviceGuideActivity.class);
                startActivity(intent);
                break;
            case R.id.sdv_top_img:
            // Top image and banner share one handler: with no user loaded it fetches one,
            // otherwise verification opens at step 1 for an unpaid deposit or step 2 for missing
            // certification.
            case R.id.rl_not_deposit:

                if (mModelUserInfo == null) {
                    mMainPresenter.getUserInfo();
                } else if (mModelUserInfo.getAllowNoDeposit() == 0 && mModelUserInfo.getIsDeposit() == 0) {
                    toVerificationInfoActivity(1);
                } else if (mModelUserInfo.getIsCertificate() == 0) {
                    toVerificationInfoActivity(2);
                }
                break;
            case R.id.fl_left:
            case R.id.iv_left:
                drawerLayout.openDrawer(GravityCompat.START, true);
                break;
            case R.id.iv_right:
                Intent intentRight = new Intent(MainActivity.this, ActionCenterActivity.class);
                startActivity(intentRight);
                break;
            // Manual refresh only works with no bike panel open and reloads around the map center;
            // before the first map move that center is null, so only the spin animation plays.
            case R.id.sdv_refresh:

                if (rlAppointmentBike.getVisibility() != View.VISIBLE &&
                        rlAppointmentSuccess.getVisibility() != View.VISIBLE) {
                    Animation anim = AnimationUtils.loadAnimation(this, R.anim.iv_rotate);
                    sdvRefresh.startAnimation(anim);

                    if (mMapCenptLatLng != null) {
                        String lat = "" + mMapCenptLatLng.latitude;
                        String lng = "" + mMapCenptLatLng.longitude;
                        mMainPresenter.getBikeList(mBikeTypeId, lat, lng);
                    }
                }
                break;
            // Recenters on the device at the current zoom and reloads bikes there; the GPS prompt
            // does not block this when a fix already exists.
            case R.id.sdv_current_location:
                if (!SystemUtil.isOPenGPS(this)) {
                    ToastUtil.showMsg(getString(R.string.request_open_gps));
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SystemUtil.toSettingGPS(MainActivity.this);
                        }
                    }, 3000);
                }

                if (mCurrentLatLng != null) {
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(mCurrentLatLng)
                            .zoom(mBaiduMap.getMapStatus().zoom).build()));

                    Animation anim = AnimationUtils.loadAnimation(this, R.anim.iv_rotate);
                    sdvRefresh.startAnimation(anim);
                    mMainPresenter.getBikeList(mBikeTypeId, mCurrentLatLng.latitude + "", mCurrentLatLng.longitude + "");
                }
                break;
            case R.id.rl_unlock:
                toUnlockActivity(UNLOCK_FUNCTION_SCAN);
                break;
            case R.id.rl_auto_unlock_hint:
                rlAutoUnlockHint.setVisibility(View.GONE);
                break;
            // Switches to the auto-unlock layout and shows its hint; rl_scan_2 switches back and
            // hides the hint.
            case R.id.rl_auto_unlock_1:
                rlScanMain1.setVisibility(View.GONE);
                rlAutoMain2.setVisibility(View.VISIBLE);
                rlAutoUnlockHint.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_scan_1:
                toUnlockActivity(UNLOCK_FUNCTION_SCAN);
                break;
            case R.id.rl_scan_2:
                rlScanMain1.setVisibility(View.VISIBLE);
                rlAutoMain2.setVisibility(View.GONE);
                rlAutoUnlockHint.setVisibility(View.INVISIBLE);
                break;
            // Cancels the selected bike's reservation; the success reply (what 137) closes the
            // panels.
            case R.id.btn_cancel:
                HttpParameterUtil.getInstance().requestCancelAppointmentBike(mCurrentBikeInfo.getId(), mHandler);
                break;
            case R.id.rl_click:
            case R.id.rl_red_packet:
                Intent intentClick = new Intent(this, RedEnvelopeRaidersActivity.class);
                startActivity(intentClick);
                break;
            // Reserving is refused for no selection, for bikes whose getHasGPRS is "0" and for
            // red-envelope bikes, the same cases that got the gray button. Success comes back as
            // what 136.
            case R.id.btn_appointment:
                if (mCurrentBikeInfo == null || mCurrentBikeInfo.getHasGPRS().equals("0")
                        || mCurrentBikeInfo.getIsRedEnvelope().equals("1")) {
                    return;
                }
                HttpParameterUtil.getInstance().requestAppointmentBike(mCurrentBikeInfo.getId(), mHandler);
                break;
        }
    }

    /**
     * True from the start of a valid long press until the finger lifts; onActivityResult checks it
     * before opening an auto-unlock screen.
     */
    private boolean mLongClickFlag;

    @OnLongClick(R.id.ll_auto_2)
    public boolean myOnLongClick(View view) {

        // Accepts at most one long press every five seconds. It always returns true, so a press is
        // consumed even when ignored.
        if ((new Date()).getTime() - longClickOldTime > 5000) {
            longClickOldTime = (new Date()).getTime();

            mLongClickFlag = true;
            LogUtil.e("--长按有效--", mLongClickFlag + "");
            toUnlockActivity(UNLOCK_FUNCTION_AUTO);
        }
        return true;
    }

    private void toUnlockActivity(int functionStatus) {

        // Gate order: load the user, refuse when the deposit is unpaid, refuse when not certified,
        // then wait for the startup billing check. If both latches are still -1, the billing query
        // is sent again instead of unlocking, and the user taps again after a reply sets a latch.
        if (mModelUserInfo == null) {
            mMainPresenter.getUserInfo();
        } else if (mModelUserInfo.getAllowNoDeposit() == 0 && mModelUserInfo.getIsDeposit() == 0) {
            ToastUtil.showMsg(getString(R.string.text_did_not_pay_deposit_cant_use));
        } else if (mModelUserInfo.getIsCertificate() == 0) {
            ToastUtil.showMsg(getString(R.string.text_did_not_certification_cant_use));
        } else if (toBillingStatus == -1 && toOrderPayStatus == -1) {
            mMainPresenter.getBillingInfo();
        } else {

            switch (functionStatus) {
                case UNLOCK_FUNCTION_SCAN:
                    Intent intent = new Intent(MainActivity.this, ScanUnlockActivity.class);
                    startActivity(intent);
                    break;
                case UNLOCK_FUNCTION_AUTO:
                    // Auto unlock goes ahead only when CommonUtils.checkBluetooth passes.
                    // DialogScanBleActivity is started for result with request code 17, and its
                    // result is handled in onActivityResult.
                    if (CommonUtils.checkBluetooth()) {
                        Intent intentAuto = new Intent(MainActivity.this, DialogScanBleActivity.class);
                        startActivityForResult(intentAuto, 17);
                    }
                    break;
            }
        }
    }

    private void toVerificationInfoActivity(int status) {
        Intent intent = new Intent(MainActivity.this, VerificationInfoActivity.class);
        intent.putExtra("status", status);
        startActivity(intent);
    }

    /**
     * Runs on the main thread for every handler message, both self-posted codes and
     * HttpParameterUtil replies.
     */
    private void disposeData(Message msg) {
        switch (msg.what) {
            // Codes -137 and -136 carry a message string in msg.obj and only show it as a toast.
            case -137:

                String result = (String) msg.obj;
                ToastUtil.showMsg(result);
                break;
            // Saves the looked-up address on the bike, then posts WHAT_APPOINTMENT_BIKE with arg1
            // set to R.id.btn_appointment, which switches to the reservation panel.
            case 136:
                // 预约成功
                mCurrentBikeInfo.setBikeAddress(mBikeAddress);

                Message message = mHandler.obtainMessage();
                message.what = WHAT_APPOINTMENT_BIKE;
                message.obj = mCurrentBikeInfo;
                message.arg1 = R.id.btn_appointment;
                mHandler.sendMessage(message);
                break;

            case -136:

                String resultFail = (String) msg.obj;
                ToastUtil.showMsg(resultFail);
                break;
            // Posts WHAT_APPOINTMENT_BIKE with arg1 set to R.id.btn_cancel, which stops the
            // countdown and restores the map.
            case 137:
                // 取消预约成功
                Message messageAppointment = mHandler.obtainMessage();
                messageAppointment.what = WHAT_APPOINTMENT_BIKE;
                messageAppointment.arg1 = R.id.btn_cancel;
                messageAppointment.obj = mCurrentBikeInfo;
                mHandler.sendMessage(messageAppointment);
                break;

            case 125:
                // 版本更新
                final ModelVersionUpdate update = (ModelVersionUpdate) msg.obj;
                // Without every permission in perms, this reply only triggers the permission
                // request, and the update check is skipped for this message.
                if (!EasyPermissions.hasPermissions(this, perms)) {
                    int REQUEST_CODE_LOCATION_PERMISSIONS = 1;
                    EasyPermissions.requestPermissions(this, getString(R.string.text_camera_permission_hint),
                            REQUEST_CODE_LOCATION_PERMISSIONS, perms);
                } else {
                    // Acts only when the server version number is higher than the installed
                    // version code.
                    if (update.getNo() > CommonUtils.getVersionCode(this)) {

                        if (update.getIsforce() == 1) {
                            boolean isForce = false;
                            String forceNo = update.getForceNo();
                            // getForceNo lists version codes that must update. For example,
                            // "12,13" forces version 13 and returns early for version 11. An empty
                            // list matches no code, but the isEmpty test then lets every version
                            // through to the forced update.
                            String[] nos = forceNo.split(",");
                            for (String no : nos) {
                                String versionCode = "" + CommonUtils.getVersionCode(this);
                                if (versionCode.equals(no)) {
                                    isForce = true;
                                    break;
                                }
                            }

                            if (!TextUtils.isEmpty(forceNo) && !isForce) {
                                return;
                            }

                            // A forced update shows the blocking dialog and starts the APK
                            // download right away.
                            Intent intentUpdate = new Intent(MainActivity.this, DialogForceUpdateActivity.class);
                            startActivity(intentUpdate);

                            String url = update.getUrl();
                            AppInnerDownLoder.downLoadApk(MainActivity.this, url, getString(R.string.app_name));
                        } else {

                            // An optional update opens its dialog two seconds later with request
                            // code 2; a result of 97 from it starts the download in
                            // onActivityResult.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intentUpdate = new Intent(MainActivity.this, DialogVersionUpdateActivity.class);
                                    Bundle updateBundle = new Bundle();
                                    updateBundle.putSerializable("model", update);
                                    intentUpdate.putExtras(updateBundle);
                                    startActivityForResult(intentUpdate, 2);
                                }
                            }, 2000);
                        }
                    }
                }
                break;

            case 148:
                // 活动信息提示
                mActivityList = (LinkedList<ModelActivityInfo>) msg.obj;
                refreshActivityData();
                break;

            // A non-empty promotion list is copied into an ArrayList and passed to
            // DialogFavorableActivity under "list"; an empty or null list shows nothing.
            case 113:
                // 优惠活动
                LinkedList<ModelActivityInfo> mTmpList = (LinkedList<ModelActivityInfo>) msg.obj;
                if (mTmpList != null && mTmpList.size() > 0) {
                    ArrayList<ModelActivityInfo> list = new ArrayList<>();
                    for (ModelActivityInfo info : mTmpList) {
                        list.add(info);
                    }

                    Intent intentFavorable = new Intent(this, DialogFavorableActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", list);
                    intentFavorable.putExtras(bundle);
                    startActivity(intentFavorable);
                }
                break;

            case WHAT_APPOINTMENT_BIKE:

                // arg1 says what triggered the message: R.id.btn_cancel ends a reservation,
                // R.id.btn_appointment shows the reservation panel, and -1 from map clicks only
                // closes the panels and redraws markers, which also clears the route.
                if (msg.arg1 == R.id.btn_cancel) {
                    mRunCountDownFlag = false;
                    setBikeMarkers();
                    rlAppointmentBike.setVisibility(View.GONE);
                    rlAppointmentSuccess.setVisibility(View.GONE);
                    if (routeOverlay != null) {
                        routeOverlay.removeFromMap();
                    }
                } else if (msg.arg1 == R.id.btn_appointment){
                    // obj carries the reserved bike set in the 136 case.
                    ModelBikeInfo bikeInfo = (ModelBikeInfo) msg.obj;
                    rlAppointmentBike.setVisibility(View.GONE);
                    rlAppointmentSuccess.setVisibility(View.VISIBLE);
                    setAppointmentSuccessData(bikeInfo);
                } else {
                    setBikeMarkers();
                    rlAppointmentBike.setVisibility(View.GONE);
                    rlAppointmentSuccess.setVisibility(View.GONE);
                    if (routeOverlay != null) {
                        routeOverlay.removeFromMap();
                    }
                }
                break;

            case WHAT_HANDLER_COUNTDOWN:
                LogUtil.e("mCountDown", mCountDown + "");
                // Formats seconds as mm:ss, so 545 becomes "09:05min". Negative values are not
                // shown.
                int min = mCountDown / 60;
                int second = mCountDown % 60;
                String text = (min < 10 ? "0" + min : min + "") + ":";
                text = text + (second < 10 ? "0" + second : second + "") + "min";

                if (mCountDown >= 0) {
                    tvCountDown.setText(text);
                }

                // When the count reaches 0, the panels close and the reservation is cancelled; the
                // cancel reply (what 137) then redraws the markers.
                if (mCountDown == 0 && mCurrentBikeInfo != null) {
                    rlAppointmentSuccess.setVisibility(View.GONE);
                    rlAppointmentBike.setVisibility(View.GONE);
                    HttpParameterUtil.getInstance().requestCancelAppointmentBike(mCurrentBikeInfo.getId(), mHandler);
                }
                break;

            // Stores the config app-wide. getNearUnlock equal to 1 shows the auto-unlock layout,
            // and anything else, including a null model, shows the plain unlock button.
            case 126:
                // 系统配置
                SystemConfigModel model = (SystemConfigModel) msg.obj;
                MyApplication.instance.setmSystemConfigModel(model);
                if (model != null && model.getNearUnlock() == 1) {
                    llAutoUnlock.setVisibility(View.VISIBLE);
                    rlUnlock.setVisibility(View.GONE);
                } else {
                    llAutoUnlock.setVisibility(View.GONE);
                    rlUnlock.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Permissions asked for at every start and before version checks; EasyPermissions requests
     * them all together.
     */
    String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS};

    /**
     * Hands the system result to EasyPermissions, which calls the granted or denied callbacks
     * below, both of them empty.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    private void requestCodeCameraPermissions() {
        if (!EasyPermissions.hasPermissions(this, perms)) {
            int REQUEST_CODE_LOCATION_PERMISSIONS = 1;
            EasyPermissions.requestPermissions(this, getString(R.string.text_camera_permission_hint),
                    REQUEST_CODE_LOCATION_PERMISSIONS, perms);
        }
    }

    /**
     * Static, and holds the activity only through a WeakReference, so queued messages and delayed
     * runnables do not keep a destroyed activity reachable. Messages that arrive after the
     * activity is collected are dropped.
     */
    private static class MyHandler extends Handler {

        private WeakReference<MainActivity> mActivity;

        public MyHandler(MainActivity mActivity) {
            this.mActivity = new WeakReference<MainActivity>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            if (mActivity.get() != null) {
                mActivity.get().disposeData(msg);
            }
        }
    }

    /**
     * Created in a field initializer, so it exists before onCreate posts delayed tasks to it.
     */
    private MyHandler mHandler = new MyHandler(this);

    class MainReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread. A map refresh reruns onResume only while the activity is
            // resumed, and a billing start clears any open bike or reservation panel, stops the
            // countdown and removes the route.
            switch (intent.getAction()) {
                case "action_refresh_map":
                    // 在后台时不调用，回到前台的 onResume 会刷新
                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED))
                        MainActivity.this.onResume();
                    break;
                case "action_bike_begin_billing":

                    if (rlAppointmentBike.getVisibility() == View.VISIBLE ||
                            rlAppointmentSuccess.getVisibility() == View.VISIBLE) {
                        setBikeMarkers();
                        mRunCountDownFlag = false;
                        rlAppointmentBike.setVisibility(View.GONE);
                        rlAppointmentSuccess.setVisibility(View.GONE);
                        if (routeOverlay != null) {
                            routeOverlay.removeFromMap();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 三方定位监听
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            // Every fix updates mCurrentLatLng, saves the coordinates as strings in preferences
            // and moves the location dot with a fixed direction of 100.
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            mCurrentLatLng = latLng;

            PreferenceUtil.commitString("key_app_latitude", location.getLatitude() + "");
            PreferenceUtil.commitString("key_app_longitude", location.getLongitude() + "");

            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);

            // On the first fix only: it sets the reload baseline, centers the map at zoom 19 and
            // requests bikes there. setBikeMarkers then draws whatever list is loaded already, and
            // the reply redraws later.
            if (isFirstLoc) {
                isFirstLoc = false;
                oldLatLng = latLng;
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(latLng).zoom(19.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                mMainPresenter.getBikeList(mBikeTypeId, latLng.latitude + "", latLng.longitude + "");
                setBikeMarkers();
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }
}
