/*
 * Wires BillingActivity's views for ButterKnife. bind looks up each required view in source by
 * resource id and casts it into the matching field of target. For four of the views it also
 * attaches a debounced click listener, and every listener forwards to target.myOnClick, which
 * picks the action by view id. unbind later nulls the same fields.
 */
package com.welteza.wwbike.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.baidu.mapapi.map.MapView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.welteza.wwbike.R;

public class BillingActivity$$ViewBinder<T extends BillingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // view is reused for every lookup. findRequiredView throws when an id is missing from source,
    // and the message names the field, so every listed view must exist in the inflated layout.
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.map, "field 'mMapView'");
    target.mMapView = finder.castView(view, R.id.map, "field 'mMapView'");
    view = finder.findRequiredView(source, R.id.tv_distance, "field 'tvDistance'");
    target.tvDistance = finder.castView(view, R.id.tv_distance, "field 'tvDistance'");
    view = finder.findRequiredView(source, R.id.tv_distance_unit, "field 'tvDistanceUnit'");
    target.tvDistanceUnit = finder.castView(view, R.id.tv_distance_unit, "field 'tvDistanceUnit'");
    view = finder.findRequiredView(source, R.id.tv_h, "field 'tvH'");
    target.tvH = finder.castView(view, R.id.tv_h, "field 'tvH'");
    view = finder.findRequiredView(source, R.id.tv_h_unit, "field 'tvHUnit'");
    target.tvHUnit = finder.castView(view, R.id.tv_h_unit, "field 'tvHUnit'");
    view = finder.findRequiredView(source, R.id.tv_min, "field 'tvMin'");
    target.tvMin = finder.castView(view, R.id.tv_min, "field 'tvMin'");
    view = finder.findRequiredView(source, R.id.tv_s, "field 'tvS'");
    target.tvS = finder.castView(view, R.id.tv_s, "field 'tvS'");
    view = finder.findRequiredView(source, R.id.tv_bike_number, "field 'tvBikeNumber'");
    target.tvBikeNumber = finder.castView(view, R.id.tv_bike_number, "field 'tvBikeNumber'");
    // The description names both the field and the method, because this view is stored and also
    // gets the listener below.
    view = finder.findRequiredView(source, R.id.sdv_guide, "field 'sdvGuide' and method 'myOnClick'");
    target.sdvGuide = finder.castView(view, R.id.sdv_guide, "field 'sdvGuide'");
    // DebouncingOnClickListener collapses rapid repeated taps into one doClick call, so myOnClick
    // is not run twice for one quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myOnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'myOnClick'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myOnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_end_billing, "field 'btnEndBilling' and method 'myOnClick'");
    target.btnEndBilling = finder.castView(view, R.id.btn_end_billing, "field 'btnEndBilling'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myOnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_gprs_hint, "field 'tvGprsHint'");
    target.tvGprsHint = finder.castView(view, R.id.tv_gprs_hint, "field 'tvGprsHint'");
    // Only a listener is bound here. The target has no field for sdv_service, so the view is not
    // stored and unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.sdv_service, "method 'myOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myOnClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the thirteen fields that bind assigned; the click listeners stay attached to
    // their views.
    target.tvTitle = null;
    target.mMapView = null;
    target.tvDistance = null;
    target.tvDistanceUnit = null;
    target.tvH = null;
    target.tvHUnit = null;
    target.tvMin = null;
    target.tvS = null;
    target.tvBikeNumber = null;
    target.sdvGuide = null;
    target.ivBack = null;
    target.btnEndBilling = null;
    target.tvGprsHint = null;
  }
}
