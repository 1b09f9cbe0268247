/*
 * Binds BalanceDetailActivity's back button, title and record list to their views when
 * ButterKnife.bind runs, and nulls them in unbind. A missing id or a wrong view type makes bind
 * fail.
 */
package com.welteza.wwbike.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.welteza.wwbike.R;

public class BalanceDetailActivity$$ViewBinder<T extends com.welteza.wwbike.activity.BalanceDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.lv_record, "field 'listView'");
    target.listView = finder.castView(view, R.id.lv_record, "field 'listView'");
  }

  @Override
  public void unbind(T target) {
    target.ivBack = null;
    target.tvTitle = null;
    target.listView = null;
  }
}
