/*
 * Connects AboutUsActivity's annotated fields and its click method to views in the inflated
 * layout. ButterKnife.bind(this) in the activity finds this binder by its class name. bind looks
 * up five required views and stores them in the activity's fields. It then routes clicks on three
 * more views to myOnClick. unbind clears only the field references.
 */
package com.welteza.wwbike.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welteza.wwbike.R;

public class AboutUsActivity$$ViewBinder<T extends com.welteza.wwbike.activity.AboutUsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is absent from the layout, and
    // castView fails if the view is not the field's declared type.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.sdv_logo, "field 'sdvLogo'");
    target.sdvLogo = finder.castView(view, R.id.sdv_logo, "field 'sdvLogo'");
    view = finder.findRequiredView(source, R.id.tv_service_no, "field 'tvServiceNo'");
    target.tvServiceNo = finder.castView(view, R.id.tv_service_no, "field 'tvServiceNo'");
    view = finder.findRequiredView(source, R.id.tv_official_site, "field 'tvOfficialSite'");
    target.tvOfficialSite = finder.castView(view, R.id.tv_official_site, "field 'tvOfficialSite'");
    view = finder.findRequiredView(source, R.id.tv_hotline, "field 'tvHotline'");
    target.tvHotline = finder.castView(view, R.id.tv_hotline, "field 'tvHotline'");
    view = finder.findRequiredView(source, R.id.iv_back, "method 'myOnClick'");
    // The debouncing listener ignores repeat clicks that arrive before its re-enable, posted to
    // the main thread, runs, so a quick double tap calls myOnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.myOnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_official_site, "method 'myOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.myOnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_hotline, "method 'myOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.myOnClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are nulled; the click listeners stay set on their views.
    target.tvTitle = null;
    target.sdvLogo = null;
    target.tvServiceNo = null;
    target.tvOfficialSite = null;
    target.tvHotline = null;
  }
}
