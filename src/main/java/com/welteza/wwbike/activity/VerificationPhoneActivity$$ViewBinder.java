/*
 * Generated ButterKnife binder that wires the views in VerificationPhoneActivity's layout to the
 * activity's fields. bind looks up each view by its id in the source and casts it into the
 * matching field. It also gives the four clickable views (back icon, submit button, SMS-send
 * label, image-send label) one debouncing listener each, and every listener forwards to
 * target.myOnClick. unbind clears the same ten fields so the activity no longer holds those views.
 */
package com.welteza.wwbike.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welteza.wwbike.R;

public class VerificationPhoneActivity$$ViewBinder<T extends VerificationPhoneActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView is used for every id, so a layout missing any of these ids fails during
    // bind rather than leaving a null field. The description string only names the field and
    // method for that error message.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'myOnClick'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    // DebouncingOnClickListener passes only doClick through to myOnClick, which keeps rapid
    // repeated taps from firing the handler more than once in a burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myOnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.et_auth_code, "field 'etAuthCode'");
    target.etAuthCode = finder.castView(view, R.id.et_auth_code, "field 'etAuthCode'");
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'myOnClick'");
    target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myOnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'myOnClick'");
    target.tvSend = finder.castView(view, R.id.tv_send, "field 'tvSend'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myOnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_img_auth_code, "field 'etImgAuthCode'");
    target.etImgAuthCode = finder.castView(view, R.id.et_img_auth_code, "field 'etImgAuthCode'");
    view = finder.findRequiredView(source, R.id.sdv_img_send, "field 'sdvImgSend'");
    target.sdvImgSend = finder.castView(view, R.id.sdv_img_send, "field 'sdvImgSend'");
    view = finder.findRequiredView(source, R.id.tv_img_send, "field 'tvImgSend' and method 'myOnClick'");
    target.tvImgSend = finder.castView(view, R.id.tv_img_send, "field 'tvImgSend'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myOnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_sms_authcode, "field 'rlSmsAuthcode'");
    target.rlSmsAuthcode = finder.castView(view, R.id.rl_sms_authcode, "field 'rlSmsAuthcode'");
  }

  /**
   * It only nulls fields. The click listeners set in bind remain on the views, which still refer
   * to target.
   */
  @Override
  public void unbind(T target) {
    target.ivBack = null;
    target.tvTitle = null;
    target.etPhone = null;
    target.etAuthCode = null;
    target.btnSubmit = null;
    target.tvSend = null;
    target.etImgAuthCode = null;
    target.sdvImgSend = null;
    target.tvImgSend = null;
    target.rlSmsAuthcode = null;
  }
}
