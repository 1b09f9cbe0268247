// Stand-in for the Baidu map SDK's BaiduMap: keeps the map status and overlays and shows them on its
// MapView over a plain ground (Mercator projection around the centre; no tiles).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    private static final double R = 6378137;

    private final FrameLayout mLayer;
    private final TextView mCompass;
    private final float mDensity;
    private final int mSlop;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Overlay> mOverlays = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MapStatus mStatus = new MapStatus(new LatLng(39.915, 116.404), 12);
    private MyLocationData mLocation;
    private boolean mLocationEnabled;
    private OnMapStatusChangeListener mStatusListener;
    private OnMarkerClickListener mMarkerListener;
    private OnMapClickListener mClickListener;
    private float mLastX, mLastY;
    private boolean mDragging;

    BaiduMap(MapView view) {
        Context c = view.getContext();
        mDensity = c.getResources().getDisplayMetrics().density;
        mSlop = ViewConfiguration.get(c).getScaledTouchSlop();
        mLayer = new FrameLayout(c) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawMap(canvas);
            }

            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);
                placeMarkers();
            }

            @Override
            public boolean onTouchEvent(MotionEvent e) {
                return touch(e);
            }
        };
        mLayer.setWillNotDraw(false);
        mLayer.setBackgroundColor(0xFFF2EFE9);
        // The compass is a fixed N label, because this map has no rotation or overlook, both of
        // which the SDK's map supports.
        mCompass = new TextView(c);
        mCompass.setText("N");
        mCompass.setGravity(Gravity.CENTER);
        mCompass.setBackgroundColor(0xCCFFFFFF);
        int size = (int) (32 * mDensity);
        ZoomControls zoom = new ZoomControls(c);
        zoom.setOnZoomInClickListener(v -> animateMapStatus(zoomTo(mStatus.zoom + 1)));
        zoom.setOnZoomOutClickListener(v -> animateMapStatus(zoomTo(mStatus.zoom - 1)));
        view.addView(mLayer, new FrameLayout.LayoutParams(-1, -1));
        view.addView(mCompass, new FrameLayout.LayoutParams(size, size));
        view.addView(zoom, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.END));
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setCompassPosition(Point p) {
        mCompass.setTranslationX(p.x - mCompass.getLayoutParams().width / 2f);
        mCompass.setTranslationY(p.y - mCompass.getLayoutParams().height / 2f);
    }

    public void setMyLocationEnabled(boolean enabled) {
        mLocationEnabled = enabled;
        mLayer.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        mLocation = data;
        mLayer.invalidate();
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mStatusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mClickListener = listener;
    }

    public MapStatus getMapStatus() {
        return mStatus;
    }

    /**
     * The update is applied in one posted step with no animation, so onMapStatusChange fires once
     * between start and finish; the SDK's map animates and reports the steps in between.
     */
    public void animateMapStatus(final MapStatusUpdate update) {
        mHandler.post(() -> {
            MapStatus s = update.mStatus != null ? update.mStatus : fit(update.mBounds);
            if (mStatusListener != null) {
                mStatusListener.onMapStatusChangeStart(mStatus);
            }
            moveTo(s);
            if (mStatusListener != null) {
                mStatusListener.onMapStatusChangeFinish(s);
            }
        });
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay o = options.newOverlay();
        o.mMap = this;
        mOverlays.add(o);
        if (o instanceof Marker) {
            addMarkerView((Marker) o);
        }
        mLayer.invalidate();
        return o;
    }

    public void clear() {
        for (Overlay o : new ArrayList<>(mOverlays)) {
            removeOverlay(o);
        }
    }

    void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        clear();
    }

    void removeOverlay(Overlay o) {
        mOverlays.remove(o);
        o.mMap = null;
        if (o instanceof Marker) {
            mLayer.removeView(((Marker) o).mView);
        }
        mLayer.invalidate();
    }

    void place(Marker m) {
        float[] p = toScreen(m.mPosition);
        m.mView.setTranslationX(p[0] - m.mView.getLayoutParams().width / 2f);
        m.mView.setTranslationY(p[1] - m.mView.getLayoutParams().height);
    }

    private void addMarkerView(final Marker m) {
        Bitmap b = m.mIcon.getBitmap();
        ImageView iv = new ImageView(mLayer.getContext());
        iv.setImageBitmap(b);
        iv.setZ(m.mZIndex);
        iv.setOnClickListener(v -> {
            if (mMarkerListener != null) {
                mMarkerListener.onMarkerClick(m);
            }
        });
        mLayer.addView(iv, new FrameLayout.LayoutParams(b.getWidth(), b.getHeight()));
        m.mView = iv;
        place(m);
        if (m.mGrow) {
            iv.setPivotX(b.getWidth() / 2f);
            iv.setPivotY(b.getHeight());
            iv.setScaleX(0);
            iv.setScaleY(0);
            iv.animate().scaleX(1).scaleY(1);
        }
    }

    private void placeMarkers() {
        for (Overlay o : mOverlays) {
            if (o instanceof Marker) {
                place((Marker) o);
            }
        }
    }

    private void moveTo(MapStatus s) {
        mStatus = s;
        placeMarkers();
        mLayer.invalidate();
        if (mStatusListener != null) {
            mStatusListener.onMapStatusChange(s);
        }
    }

    private MapStatusUpdate zoomTo(float zoom) {
        return MapStatusUpdateFactory.newMapStatus(new MapStatus(mStatus.target, Math.max(3, Math.min(21, zoom))));
    }

    private MapStatus fit(LatLngBounds b) {
        double w = mx(b.northeast.longitude) - mx(b.southwest.longitude);
        double h = my(b.northeast.latitude) - my(b.southwest.latitude);
        LatLng centre = fromMercator(mx(b.southwest.longitude) + w / 2, my(b.southwest.latitude) + h / 2);
        float zoom = mStatus.zoom;
        if (mLayer.getWidth() > 0 && mLayer.getHeight() > 0) {
            double s = Math.min(mLayer.getWidth() * 0.8 / w, mLayer.getHeight() * 0.8 / h);
            zoom = (float) Math.max(3, Math.min(21, 18 + Math.log(s) / Math.log(2)));
        }
        return new MapStatus(centre, zoom);
    }

    // pixels per Mercator metre
    private double scale() {
        return Math.pow(2, mStatus.zoom - 18);
    }

    private float[] toScreen(LatLng p) {
        double s = scale();
        return new float[]{(float) (mLayer.getWidth() / 2.0 + (mx(p.longitude) - mx(mStatus.target.longitude)) * s),
                (float) (mLayer.getHeight() / 2.0 - (my(p.latitude) - my(mStatus.target.latitude)) * s)};
    }

    private LatLng fromScreen(float x, float y) {
        double s = scale();
        return fromMercator(mx(mStatus.target.longitude) + (x - mLayer.getWidth() / 2.0) / s,
                my(mStatus.target.latitude) - (y - mLayer.getHeight() / 2.0) / s);
    }

    private static double mx(double lng) {
        return R * Math.toRadians(lng);
    }

    private static double my(double lat) {
        return R * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }

    private static LatLng fromMercator(double x, double y) {
        return new LatLng(Math.toDegrees(2 * Math.atan(Math.exp(y / R)) - Math.PI / 2), Math.toDegrees(x / R));
    }

    /**
     * Only Polyline overlays are painted, and markers are child views; any other overlay kind,
     * such as the circles or polygons the SDK draws, stays in the list but never shows here.
     */
    private void drawMap(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        for (Overlay o : mOverlays) {
            if (o instanceof Polyline) {
                Polyline line = (Polyline) o;
                Path path = new Path();
                for (int i = 0; i < line.mPoints.size(); i++) {
                    float[] p = toScreen(line.mPoints.get(i));
                    if (i == 0) {
                        path.moveTo(p[0], p[1]);
                    } else {
                        path.lineTo(p[0], p[1]);
                    }
                }
                mPaint.setColor(line.mColor);
                mPaint.setStrokeWidth(line.mWidth);
                canvas.drawPath(path, mPaint);
            }
        }
        if (mLocationEnabled && mLocation != null) {
            float[] p = toScreen(new LatLng(mLocation.latitude, mLocation.longitude));
            double radius = mLocation.accuracy / Math.cos(Math.toRadians(mLocation.latitude)) * scale();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0x332A7FFF);
            canvas.drawCircle(p[0], p[1], (float) radius, mPaint);
            mPaint.setColor(0xFF2A7FFF);
            canvas.drawCircle(p[0], p[1], 6 * mDensity, mPaint);
        }
    }

    /**
     * Only a one-finger drag pans and a tap clicks; pinch and double-tap zoom, which the SDK's map
     * offers, do nothing in this stub.
     */
    private boolean touch(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDragging = false;
            mLastX = e.getX();
            mLastY = e.getY();
        } else if (action == MotionEvent.ACTION_MOVE) {
            float dx = e.getX() - mLastX;
            float dy = e.getY() - mLastY;
            if (!mDragging && Math.hypot(dx, dy) > mSlop) {
                mDragging = true;
                if (mStatusListener != null) {
                    mStatusListener.onMapStatusChangeStart(mStatus);
                }
            }
            if (mDragging) {
                moveTo(new MapStatus(fromScreen(mLayer.getWidth() / 2f - dx, mLayer.getHeight() / 2f - dy), mStatus.zoom));
                mLastX = e.getX();
                mLastY = e.getY();
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mDragging && mStatusListener != null) {
                mStatusListener.onMapStatusChangeFinish(mStatus);
            } else if (!mDragging && action == MotionEvent.ACTION_UP && mClickListener != null) {
                mClickListener.onMapClick(fromScreen(e.getX(), e.getY()));
            }
        }
        return true;
    }
}
