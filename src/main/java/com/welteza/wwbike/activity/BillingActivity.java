/*
 * Runs a bike ride while it is being billed: it shows elapsed time, ridden distance and the path
 * on a Baidu map, reports the distance to the server, and ends the ride with a lock request or a
 * Bluetooth lock screen. onCreate calls initView and then initData, which read the ride from the
 * intent and start location updates every 10 s plus a background timer thread. The location
 * listener appends fixes to mLatLngList. Each submit message turns the points not yet counted into
 * mDistance, uploads it and redraws the path. mHandler is also passed to the server requests, and
 * disposeData handles all of its messages on the main thread, where mFinishStatus lets the payment
 * screen open only once.
 */
package com.welteza.wwbike.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.welteza.wwbike.MyApplication;
import com.welteza.wwbike.R;
import com.welteza.wwbike.dialog.DialogBluetoothLockHintActivity;
import com.welteza.wwbike.dialog.DialogCustomLockWaitingActivity;
import com.welteza.wwbike.dialog.DialogFavorableActivity;
import com.welteza.wwbike.dialog.DialogLockPwdActivity;
import com.welteza.wwbike.dialog.SimpleDialog;
import com.welteza.wwbike.fresco.ViewFactory;
import com.welteza.wwbike.model.ModelBillingOrder;
import com.welteza.wwbike.model.ModelLatLng;
import com.welteza.wwbike.model.ModelLockInfo;
import com.welteza.wwbike.model.ModelUnlock;
import com.welteza.wwbike.model.SystemConfigModel;
import com.welteza.wwbike.okhttp.HttpParameterUtil;
import com.welteza.wwbike.utils.BaiduMapUtil;
import com.welteza.wwbike.utils.DateUtil;
import com.welteza.wwbike.utils.LogUtil;
import com.welteza.wwbike.utils.PreferenceUtil;
import com.welteza.wwbike.utils.StatusBarCompat;
import com.welteza.wwbike.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 骑行计费
 */
public class BillingActivity extends BaseActivity implements BaiduMap.OnMapClickListener {
    /**
     * These fields are filled by BillingActivity$$ViewBinder when initView calls ButterKnife.bind.
     * They are package-private so the binder can assign them.
     */
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.map)
    MapView mMapView;
    private BaiduMap mBaiduMap;
    @Bind(R.id.tv_distance)
    TextView tvDistance;
    @Bind(R.id.tv_distance_unit)
    TextView tvDistanceUnit;
    /**
     * The hour digits and their unit stay empty until the ride reaches 3600 s. disposeData then
     * fills them and never empties them again.
     */
    @Bind(R.id.tv_h)
    TextView tvH;
    @Bind(R.id.tv_h_unit)
    TextView tvHUnit;
    @Bind(R.id.tv_min)
    TextView tvMin;
    @Bind(R.id.tv_s)
    TextView tvS;
    @Bind(R.id.tv_bike_number)
    TextView tvBikeNumber;
    @Bind(R.id.sdv_guide)
    SimpleDraweeView sdvGuide;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.btn_end_billing)
    Button btnEndBilling;

    /**
     * initData makes this visible only for a Bluetooth lock opened with noteLockFlag, where the
     * end-billing button is hidden instead.
     */
    @Bind(R.id.tv_gprs_hint) // 蓝牙车需要隐藏文本
    TextView tvGprsHint;

    /**
     * 车辆当前位置的marker
     */
    private Marker mBikeMarker;
    /**
     * 路径
     */
    private Polyline mTravelPolyline;
    /**
     * 开始定位放置的marker图片
     */
    private BitmapDescriptor bdStart;

    /**
     * 定位初使点
     */
    private LatLng mStartLatLng;
    /**
     * 定位相关
     */
    private LocationClient mLocClient;
    /**
     * Registered with mLocClient in initBaiduMap. As an inner class it writes this activity's path
     * list, marker and first-fix flag directly.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Cleared by the first accepted fix, which centres the map and may place the start marker;
     * later fixes skip that block.
     */
    boolean isFirstLoc = true; // 是否首次定位
    private MyReceiver mMyReceiver;
    /**
     * 记录的点数据
     */
    private LinkedList<LatLng> mLatLngList;
    /**
     * Points of mLatLngList already counted into mDistance, and the last effective one of them.
     */
    private int mCountedPoints;
    /**
     * Null until the first effective point is counted, so that point only starts the count and
     * adds no distance. initData presets it to the last saved point when a ride is resumed.
     */
    private LatLng mLastCountedLatLng;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initData writes into the bound views and initBaiduMap
        // reads mMapView.
        initView();
        initData();
        mMyReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        // Both actions are handled by MyReceiver, and onDestroy unregisters it.
        filter.addAction("action_refresh_map");
        filter.addAction("action_bluetooth_custom_lock"); // 蓝牙锁返回的接收事件
        registerReceiver(mMyReceiver, filter);
        sendBroadcast(new Intent("action_bike_begin_billing")); // 计费开始，地图关闭预约
        // 获取系统配置
        HttpParameterUtil.getInstance().requestSystemConfig(mHandler);
    }

    @Override
    protected void onResume() {
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        // mLocClient and mBaiduMap are created in initBaiduMap during onCreate, so these calls
        // depend on onCreate having completed.
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        // 释放对象
        mMapView = null;
        // 停止计时
        mStopTimerFlag = true;
        // 取消广播
        if (mMyReceiver != null)
            unregisterReceiver(mMyReceiver);
        super.onDestroy();
    }

    /**
     * Set in onDestroy. The timer thread checks it before and after each tick and leaves its loop
     * once it is true.
     */
    private boolean mStopTimerFlag;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so it does not close this screen. The back icon is
        // also hidden in initView, so only the finish paths end the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.btn_end_billing, R.id.sdv_guide, R.id.sdv_service, R.id.iv_back})
    public void myOnClick(View view) {
        // All four ids are routed here by the binder, and the view id selects the action.
        switch (view.getId()) {
            case R.id.btn_end_billing: // 结束计费
                // Ending needs Bluetooth on. If it is off, checkBluetooth shows a hint and returns
                // false, so this tap does nothing and has to be repeated.
                if (checkBluetooth()) {
                    // 提交数据
                    mHandler.sendEmptyMessage(WHAT_HANDLER_END_BILLING);
                }
                break;

            case R.id.iv_back:
                finish();
                break;

            case R.id.sdv_guide:
                Intent intent = new Intent(BillingActivity.this, DialogFavorableActivity.class);
                startActivity(intent);
                break;

            case R.id.sdv_service: // 拨打客服电话
                // With no config loaded there is no hotline, so the config is requested again and
                // this tap dials nothing. A later tap dials once message 126 has stored the
                // config.
                if (mSystemConfigModel == null) {
                    // 获取系统配置
                    HttpParameterUtil.getInstance().requestSystemConfig(mHandler);
                    return;
                }
                Intent intentService = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call itself.
                Uri data = Uri.parse("tel:" + mSystemConfigModel.getHotline());
                intentService.setData(data);
                startActivity(intentService);
                break;
        }
    }

    /**
     * Empty: map taps have no effect.
     */
    @Override
    public void onMapClick(LatLng latLng) {
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    /**
     * 初使化控件
     */
    private void initView() {
        setContentView(R.layout.activity_billing);
        ButterKnife.bind(this);
        // Registered in MyApplication's activity list, which the 114 handler walks to finish older
        // unlock screens.
        MyApplication.instance.addActivity(this);
        StatusBarCompat.compat(BillingActivity.this); // 状态栏变色
        // Hides the back icon. Together with onKeyDown consuming the back key, the user has no
        // direct way back from this screen.
        ivBack.setVisibility(View.INVISIBLE);
    }

    /**
     * 车编号
     */
    private String mBikeNo;
    /**
     * 车辆ID
     */
    private String mBikeId;
    /**
     * 骑行距离（米）
     */
    private int mDistance;
    /**
     * 骑行计时
     */
    private int mTimer;
    /**
     * 上次骑行记录，进入详情继续骑行
     */
    private ModelBillingOrder mModelBillingOrder;
    /**
     * 解锁返回成功数据
     */
    private ModelUnlock mModelUnlock;
    /**
     * 系统配置
     */
    private SystemConfigModel mSystemConfigModel;
    /**
     * 无须提示去锁车标识，默认需要提示
     */
    private boolean mNoteLockFlag;

    /**
     * 初使化数据
     */
    @SuppressLint("SetTextI18n")
    private void initData() {
        // The result is ignored here; the call only shows the Bluetooth hint and may ask for the
        // adapter to be turned on before the ride.
        checkBluetooth();
        tvTitle.setText(R.string.text_travel_billing);
        mTimer = 0;
        mDistance = 0;
        mBikeId = getIntent().getStringExtra("bikeId");
        mBikeNo = getIntent().getStringExtra("bikeNo");
        mNoteLockFlag = getIntent().getBooleanExtra("noteLockFlag", false);
        // getExtras() is dereferenced, so the starting intent must carry extras. Either entry may
        // be missing, which leaves its field null.
        mModelBillingOrder = (ModelBillingOrder) getIntent().getExtras().get("model");
        mModelUnlock = (ModelUnlock) getIntent().getExtras().get("modelUnlock");

        ViewFactory.bind(sdvGuide, "res://2131099799/" + R.drawable.icon_guide);

        LogUtil.e("----", "-bikeID-" + mBikeId + "--bikeNo--" + mBikeNo);
        // 时间
        tvH.setText("");
        tvHUnit.setText("");
        tvMin.setText("00");
        tvS.setText("00");
        // 距离
        tvDistance.setText("0");
        tvDistanceUnit.setText("m");
        tvBikeNumber.setText("No." + mBikeNo + getString(R.string.text_in_the_billing));

        bdStart = BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
        // Created before initBaiduMap starts location updates, because the listener appends to
        // this list.
        mLatLngList = new LinkedList<>();
        // 初使化百度地图
        initBaiduMap();
        // 开启计时
        mTimer = 0;
        // The thread ticks once per second from mTimer. For a resumed ride, mTimer is overwritten
        // just below, so the ticks continue from the saved time.
        new Thread(mTimerRunnable).start();

        // A resumed ride restores its time, distance and saved path, then submits and shows the
        // time at once. A new ride instead stores the current time as its start, which is read
        // back as startTime when billing ends.
        if (mModelBillingOrder != null) {
            mTimer = mModelBillingOrder.getTime();
            mDistance = mModelBillingOrder.getDistance();
            List<ModelLatLng> latLngs = mModelBillingOrder.getLatLngs();
            // getLatLngs must not be null for a resumed order. An empty list is allowed and gives
            // no start marker.
            for (ModelLatLng savedLatLng : latLngs) {
                mLatLngList.add(new LatLng(savedLatLng.getLatitude(), savedLatLng.getLongitude()));
            }
            if (mLatLngList.size() > 0) {
                mStartLatLng = mLatLngList.getFirst();
                // Passing false adds the start marker to the map without storing it in
                // mBikeMarker.
                setBikeMarker(mStartLatLng, bdStart, false);
            }
            // The saved distance already covers the saved points; submits count only later ones.
            mCountedPoints = mLatLngList.size();
            // With no saved points, mLastCountedLatLng stays null, so the first new effective
            // point only starts the count.
            if (mLatLngList.size() > 0)
                mLastCountedLatLng = mLatLngList.getLast();
            // 提交数据
            mHandler.sendEmptyMessage(WHAT_HANDLER_SUBMIT_LOCATION);
            // Shows the restored time right away. For example, a saved time of 125 becomes
            // ++mTimer = 126, which displays as 02:06.
            Message msg = mHandler.obtainMessage();
            msg.what = WHAT_HANDLER_TIMER;
            msg.arg1 = ++mTimer;
            mHandler.sendMessage(msg);
        } else {
            // 开始骑计时时间
            PreferenceUtil.commitString("key_app_bike_start_time", DateUtil.getStringDate());
        }

        // 首次提交数据
        HttpParameterUtil.getInstance().requestSubmitLocation(mBikeId, "" + mDistance, mHandler);

        // The unlock result selects the prompt: "0" opens the lock password dialog, and every
        // other value takes the Bluetooth branch. getUseBluetooth must not return null here.
        if (mModelUnlock != null) {
            if (mModelUnlock.getUseBluetooth().equals("0")) { // 弹出提示密码
                final Intent intent = new Intent(BillingActivity.this, DialogLockPwdActivity.class);
                intent.putExtra("password", mModelUnlock.getLockPassword());
                // Opens the password dialog 500 ms later, after onCreate has returned.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(intent);
                    }
                }, 500);
            } else { // 蓝牙锁
                // With noteLockFlag set, the hint dialog is skipped; the end button is hidden and
                // tvGprsHint is shown instead.
                if (mNoteLockFlag) { // 忽略提示
                    sdvGuide.setVisibility(View.GONE);
                    btnEndBilling.setVisibility(View.INVISIBLE);
                    tvGprsHint.setVisibility(View.VISIBLE); // 显示
                } else {
                    sdvGuide.setVisibility(View.GONE);
                    final Intent intent = new Intent(BillingActivity.this, DialogBluetoothLockHintActivity.class);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(intent);
                        }
                    }, 500);
                }
            }
        }
    }

    /**
     * 初使化百度地图
     */
    private void initBaiduMap() {
        //获取地图控制器
        mBaiduMap = mMapView.getMap();
        //开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        //实例化定位服务
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        //定位初始化
        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true);        //打开gps
        option.setCoorType("bd09ll");   //设置坐标类型, bd09ll代表百度经纬度坐标系，bd09的坐标系是百度墨卡托坐标
        // Requests a fix every 10 s. With the timer submitting every 20 s, each submit usually
        // sees about two new points.
        option.setScanSpan(10 * 1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //mapView 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            //构造定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());

            // 存最新点, 路径
            PreferenceUtil.commitString("key_app_latitude", location.getLatitude() + "");
            PreferenceUtil.commitString("key_app_longitude", location.getLongitude() + "");
            // Every fix is saved as the last position and appended here, even one that fails
            // isEffectiveLocation. Filtering happens only when distance is counted.
            mLatLngList.add(ll);

            //设置定位数据
            mBaiduMap.setMyLocationData(locData);

            // Only the first fix centres the map at zoom 18.
            if (isFirstLoc) {
                isFirstLoc = false;
                //更新地图状态，以LatLng为地图中心,比例=18
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                //改变地图状态
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

                // A resumed ride with saved points keeps its saved start. Otherwise the first fix
                // becomes the start and gets the start marker.
                if (mModelBillingOrder == null || mStartLatLng == null) { // 默认
                    // 设置初使化现为当前点
                    mStartLatLng = ll;
                    setBikeMarker(ll, bdStart, false);
                }
            }
            if (mBikeMarker != null) {
                // 设置当前点, 移动
                mBikeMarker.setPosition(ll);
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }

    /**
     * 记录用时计时
     */
    private final int WHAT_HANDLER_TIMER = 1;
    /**
     * 提交时时数据
     */
    private final int WHAT_HANDLER_SUBMIT_LOCATION = 2;
    /**
     * 提交结束骑行计时数据
     */
    private final int WHAT_HANDLER_END_BILLING = 3;
    /**
     * 完成流程标识，防止多次执行
     */
    private boolean mFinishStatus = false;

    /**
     * Created on the main thread together with the activity, so messages posted from the timer
     * thread are handled on the main thread.
     */
    private MyHandler mHandler = new MyHandler(this);

    private static class MyHandler extends Handler {

        /**
         * The weak reference lets the activity be collected while messages are still queued;
         * handleMessage then drops them.
         */
        private WeakReference<BillingActivity> mActivity;

        public MyHandler(BillingActivity mActivity) {
            this.mActivity = new WeakReference<>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivity.get() != null) {
                mActivity.get().disposeData(msg);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void disposeData(Message msg) {
        switch (msg.what) {
            case WHAT_HANDLER_TIMER: //  骑行用时
                int arg1 = msg.arg1; // 计算小时，分钟
                // Splits elapsed seconds into hours, minutes and seconds. For example, 3725 gives
                // h = 1, min = (3725 - 3600) / 60 = 2 and s = 3725 % 60 = 5, shown as 01 h 02 05.
                int h = arg1 / 3600;
                int min = (arg1 - 3600 * h) / 60;
                int s = arg1 % 60;
                String s1 = s < 10 ? "0" + s : "" + s;
                tvS.setText(s1);
                String min1 = min < 10 ? "0" + min : "" + min;
                tvMin.setText(min1);
                // Hours appear only from 3600 s on. Below that, the fields keep the empty text set
                // in initData.
                if (h > 0) {
                    String h1 = h < 10 ? "0" + h : "" + h;
                    tvH.setText(h1);
                    tvHUnit.setText("h");
                }
                break;

            case WHAT_HANDLER_SUBMIT_LOCATION:
                // A segment needs at least two points; every point since the last submit is
                // added, each from the last effective point before it.
                if (mLatLngList != null && mBikeId != null && mLatLngList.size() >= 2) {
                    double longitude = mLatLngList.get(mLatLngList.size() - 2).longitude; // 上一个点
                    double longitude1 = mLatLngList.get(mLatLngList.size() - 1).longitude; // 当前点
                    // Submits if either longitude passes isEffectiveLocation; a point that fails it
                    // adds no segment.
                    if (BaiduMapUtil.isEffectiveLocation(longitude) || BaiduMapUtil.isEffectiveLocation(longitude1)) { // 有效点
                        // Counting resumes from mCountedPoints, so each point is counted once
                        // across submits. A point that fails isEffectiveLocation advances the
                        // index, but it adds no distance and does not become the last point. For
                        // example, if P2 was last counted, P3 fails and P4 passes, the segment P2
                        // to P4 is added.
                        for (; mCountedPoints < mLatLngList.size(); mCountedPoints++) {
                            LatLng point = mLatLngList.get(mCountedPoints);
                            if (BaiduMapUtil.isEffectiveLocation(point.longitude)) {
                                // Each segment's metres are truncated when added to the int total,
                                // so a 12.7 m step adds 12.
                                if (mLastCountedLatLng != null)
                                    mDistance = (int) (mDistance + DistanceUtil.getDistance(mLastCountedLatLng, point));
                                mLastCountedLatLng = point;
                            }
                        }
                        // 提交数据
                        HttpParameterUtil.getInstance().requestSubmitLocation(mBikeId, "" + mDistance, mHandler);
                        // 设置距离, 小数点位数
                        int km = mDistance / 1000;
                        // Below 1000 m the raw metres are shown with unit m. From 1 km on, the
                        // metres are zero-padded to three digits and cut to two decimals: 1234
                        // gives "1.234" and then "1.23" km, and 1005 gives "1.005" and then
                        // "1.00".
                        int m = mDistance % 1000;
                        String m1 = m + "";
                        if (km > 0) { // 单位km， 截取小数位数
                            m1 = (m < 10 ? "00" : m < 100 ? "0" : "") + m1;
                            m1 = km + "." + m1;
                            int lastIndex = m1.indexOf(".") + 3;
                            m1 = m1.substring(0, lastIndex);
                            tvDistanceUnit.setText("km");
                        }
                        tvDistance.setText(m1);
                        LogUtil.e("--tvDistance--", m1 + "------mDistance---" + mDistance + "---" + mLatLngList.get(mLatLngList.size() - 2).longitude);
                        // 获取路径
                        setTravelRoute(mLatLngList);
                    }
                }
                break;

            case WHAT_HANDLER_END_BILLING: // 结束骑行计费
                // For a Bluetooth lock, ending is handed to DialogCustomLockWaitingActivity with
                // the lock number, bike id and distance. Other locks send the lock request here
                // with the ride's start and end times.
                if (mModelUnlock != null && mModelUnlock.getUseBluetooth().equals("1")) { // 蓝牙锁
                    Intent intent = new Intent(BillingActivity.this, DialogCustomLockWaitingActivity.class);
                    intent.putExtra("lockNumber", mModelUnlock.getLockNumber());
                    intent.putExtra("bikeId", mBikeId);
                    intent.putExtra("distance", "" + mDistance);
                    startActivity(intent);
                } else {
                    // 结束骑行
                    String startTime = PreferenceUtil.getString("key_app_bike_start_time", DateUtil.getStringDate());
                    String endTime = DateUtil.getStringDate();
                    SimpleDialog.showLoadingHintDialog(BillingActivity.this, 4);
                    HttpParameterUtil.getInstance().requestBikeLock(mBikeId,
                            "" + mDistance, startTime, endTime, mHandler);
                }
                break;

            case 126: // 系统配置
                // Stores the configuration carried in msg.obj; the service click reads its
                // hotline.
                mSystemConfigModel = (SystemConfigModel) msg.obj;
                break;

            case 119: // 租赁状态
                // Ignored once the flow has finished. Any status other than "1" makes this screen
                // send the lock request itself.
                if (!mFinishStatus) {
                    String obj = (String) msg.obj;
                    if (!(obj.equals("1"))) { // 已结束骑行
                        // 开始骑计时时间
                        String startTime = PreferenceUtil.getString("key_app_bike_start_time", DateUtil.getStringDate());
                        String endTime = DateUtil.getStringDate();
                        // 结束骑行
                        HttpParameterUtil.getInstance().requestBikeLock(mBikeId, "" + mDistance, startTime, endTime, mHandler);
                    }
                }
                break;

            case 114: // 锁车，返回锁车信息
                // Only the first such message opens the payment screen, because mFinishStatus
                // blocks repeats. The loading dialog is closed at the same time.
                ModelLockInfo model = (ModelLockInfo) msg.obj;
                Bundle bundle = new Bundle();
                bundle.putSerializable("model", model);
                if (!mFinishStatus) {
                    mFinishStatus = true;
                    SimpleDialog.cancelLoadingHintDialog();
                    Intent intent = new Intent(BillingActivity.this, OrderPayActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // After 200 ms, any activities in MyApplication's list whose toString contains
                    // either unlock screen's name are finished, and then this screen is finished
                    // too.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {// 关闭仍存在的扫码解锁、车辆解锁页面
                            List<Activity> activitys = MyApplication.instance.getActivitys();
                            for (Activity activity : activitys) {
                                if (activity.toString().contains("ScanUnlockActivity") || activity.toString().contains("BikeUnlockActivity")) {
                                    activity.finish();
                                }
                            }
                            finish();
                        }
                    }, 200);
                }
                break;

            case -114: // 锁车，失败
                // On a failed lock the dialog closes and mFinishStatus stays false, so a later 114
                // message can still open the payment screen.
                SimpleDialog.cancelLoadingHintDialog();
                ToastUtil.showMsg(getString(R.string.text_lock_fail));
                break;
        }
    }

    /**
     * 计时器
     */
    private Runnable mTimerRunnable = new Runnable() {
        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt only prints the stack trace, and the loop goes on to the next
                    // tick.
                    e.printStackTrace();
                }
                if (mStopTimerFlag)
                    break;
                // 提交数据
                if (mTimer % 20 == 1) {
                    // Posted when mTimer is 1, 21, 41 and so on, checked before the increment. A
                    // new ride therefore submits every 20 s, the first time about 2 s after start.
                    mHandler.sendEmptyMessage(WHAT_HANDLER_SUBMIT_LOCATION);
                }
                Message msg = mHandler.obtainMessage();
                msg.what = WHAT_HANDLER_TIMER;
                msg.arg1 = ++mTimer;
                mHandler.sendMessage(msg);
                // Checked again after posting, so a flag set during this tick ends the loop before
                // another sleep.
                if (mStopTimerFlag)
                    break;
            }
        }
    };

    /**
     * 获取Bitmap位图
     */
    public BitmapDescriptor getBitmapDescriptor(Bitmap bitmap) {

        // Inflates the custom marker layout, puts the bitmap into its sdv_bike view and turns the
        // whole view into a map icon.
        View widget = LayoutInflater.from(MyApplication.instance.getContext()).inflate(R.layout.view_custom_marke, null);

        SimpleDraweeView sdvBike = (SimpleDraweeView) widget.findViewById(R.id.sdv_bike);
        sdvBike.setImageBitmap(bitmap);
        return BitmapDescriptorFactory.fromView(widget);
    }

    /**
     * 显示路径
     */
    private void setTravelRoute(LinkedList<LatLng> llList) {
        if (llList != null) {

            // Builds a separate list of the whole path, so every call redraws from the first
            // point, including points that failed isEffectiveLocation.
            List<LatLng> points = new ArrayList<>();

            for (LatLng l : llList) {
                points.add(l);
            }

            // 绘制新覆盖物前，保证旧覆盖物不在地图上
            if (mTravelPolyline != null) {
                mTravelPolyline.remove();
            }
            // 至少两点才可以绘制
            if (points.size() >= 2) {
                //设置折线的属性
                OverlayOptions mOverlayOptions = new PolylineOptions()
                        .width(6)
                        .color(0xFF0000FF)
                        .points(points);
                //在地图上绘制折线 mPloyline 折线对象
                mTravelPolyline = (Polyline) mBaiduMap.addOverlay(mOverlayOptions);
            }
        }
    }

    /**
     * 添加车位置
     * flag = true : 保存为mBikeMarker, false : 只添加到地图
     */
    private void setBikeMarker(LatLng latLng, BitmapDescriptor bdB, boolean flag) {
        // Adds a marker with a grow animation. With flag true, the returned Marker is kept so the
        // location listener can move it; with false, the marker stays fixed.
        MarkerOptions ooB = new MarkerOptions().position(latLng).icon(bdB).zIndex(5);
        // 生长动画
        ooB.animateType(MarkerOptions.MarkerAnimateType.grow);
        if (flag) {
            mBikeMarker = (Marker) mBaiduMap.addOverlay(ooB);
        } else {
            mBaiduMap.addOverlay(ooB);
        }
    }

    private boolean checkBluetooth() {
        // 初使化获取蓝牙适配器
        boolean blueToothFlag = false;
        // getDefaultAdapter returns null on devices without Bluetooth, which shows a toast and
        // leaves the result false.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "本机没有找到蓝牙硬件或驱动！", Toast.LENGTH_SHORT).show();
        } else {
            // When Bluetooth is off, a hint is shown and enable() is called. enable() returns
            // before the adapter is on, so the result stays false; it is true only when Bluetooth
            // was already on.
            if (!mBluetoothAdapter.isEnabled()) {
                ToastUtil.showMsg(getString(R.string.open_phone_bluetooth));
                mBluetoothAdapter.enable();
            } else {
                blueToothFlag = true;
            }
        }
        return blueToothFlag;
    }

    /**
     * 广播
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "action_refresh_map": // 更新显示当前地图
                    // 刷新地图
                    BillingActivity.this.onResume();
                    break;

                case "action_bluetooth_custom_lock": // 关锁成功
                    // Setting mFinishStatus stops later 119 and 114 messages from being handled
                    // before this screen finishes.
                    mFinishStatus = true;
                    finish();
                    break;
            }
        }
    }
}
