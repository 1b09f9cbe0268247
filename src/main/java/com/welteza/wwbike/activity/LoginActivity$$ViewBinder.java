/*
 * Connects LoginActivity's view fields and click handling to its inflated layout. bind looks up
 * each required view by id in source, casts it to the field's declared type and stores it on
 * target. Eight of the views get a debouncing click listener that forwards to target.myOnClick,
 * which then branches on the clicked view's id; five of those eight are also kept as fields.
 * unbind clears the nineteen field references. bind must run after the layout is set, because
 * every lookup is required and fails when its id is missing.
 */
package com.welteza.wwbike.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.welteza.wwbike.R;

/**
 * Generic over LoginActivity subtypes, so the same binder serves any subclass that inherits these
 * package-private fields.
 */
public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * The single local view is reused for every lookup, and each listener is attached right after
     * its lookup while view still points at that widget. Moving a setOnClickListener call away
     * from its lookup would attach it to a different view.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted text only names the field or method in the failure message of
        // findRequiredView and castView. It does not affect which view is found.
        view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
        target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
        view = finder.findRequiredView(source, R.id.et_auth_code, "field 'etAuthCode'");
        target.etAuthCode = finder.castView(view, R.id.et_auth_code, "field 'etAuthCode'");
        view = finder.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'myOnClick'");
        target.tvLogin = finder.castView(view, R.id.tv_login, "field 'tvLogin'");
        // The anonymous listener captures the final target, so clicks reach this activity
        // instance. Debouncing drops a second click delivered before the first has finished
        // dispatching, so a quick double tap runs myOnClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.myOnClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_register, "field 'tvRegister' and method 'myOnClick'");
        target.tvRegister = finder.castView(view, R.id.tv_register, "field 'tvRegister'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.myOnClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.view_login, "field 'viewLogin'");
        // viewLogin and viewRegister are declared as plain View, so the found view is stored
        // without a cast.
        target.viewLogin = view;
        view = finder.findRequiredView(source, R.id.view_register, "field 'viewRegister'");
        target.viewRegister = view;
        view = finder.findRequiredView(source, R.id.ll_login, "field 'llLogin'");
        target.llLogin = finder.castView(view, R.id.ll_login, "field 'llLogin'");
        view = finder.findRequiredView(source, R.id.ll_register, "field 'llRegister'");
        target.llRegister = finder.castView(view, R.id.ll_register, "field 'llRegister'");
        view = finder.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'myOnClick'");
        target.tvSend = finder.castView(view, R.id.tv_send, "field 'tvSend'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.myOnClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.sdv_login_top, "field 'sdvLoginTop'");
        target.sdvLoginTop = finder.castView(view, R.id.sdv_login_top, "field 'sdvLoginTop'");
        view = finder.findRequiredView(source, R.id.sdv_top_img, "field 'sdvTopImage'");
        target.sdvTopImage = finder.castView(view, R.id.sdv_top_img, "field 'sdvTopImage'");
        view = finder.findRequiredView(source, R.id.et_referrer_phone, "field 'etReferrerPhone'");
        target.etReferrerPhone = finder.castView(view, R.id.et_referrer_phone, "field 'etReferrerPhone'");
        view = finder.findRequiredView(source, R.id.ll_error_hint, "field 'llErrorHint'");
        target.llErrorHint = finder.castView(view, R.id.ll_error_hint, "field 'llErrorHint'");
        view = finder.findRequiredView(source, R.id.tv_error_hint, "field 'tvErrorHint'");
        target.tvErrorHint = finder.castView(view, R.id.tv_error_hint, "field 'tvErrorHint'");
        view = finder.findRequiredView(source, R.id.tv_service_agreement, "field 'tvServiceAgreement' and method 'myOnClick'");
        target.tvServiceAgreement = finder.castView(view, R.id.tv_service_agreement, "field 'tvServiceAgreement'");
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
        // The last three views have no field in the activity, only a click listener, so unbind has
        // nothing to clear for them.
        view = finder.findRequiredView(source, R.id.btn_login, "method 'myOnClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.myOnClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_register, "method 'myOnClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.myOnClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_error_hint, "method 'myOnClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.myOnClick(p0);
            }
        });
    }

    /**
     * Only the field references are nulled. The click listeners stay attached to the views and
     * keep referring to target.
     */
    @Override
    public void unbind(T target) {
        target.etPhone = null;
        target.etAuthCode = null;
        target.tvLogin = null;
        target.tvRegister = null;
        target.viewLogin = null;
        target.viewRegister = null;
        target.llLogin = null;
        target.llRegister = null;
        target.tvSend = null;
        target.sdvLoginTop = null;
        target.sdvTopImage = null;
        target.etReferrerPhone = null;
        target.llErrorHint = null;
        target.tvErrorHint = null;
        target.tvServiceAgreement = null;
        target.etImgAuthCode = null;
        target.sdvImgSend = null;
        target.tvImgSend = null;
        target.rlSmsAuthcode = null;
    }
}
