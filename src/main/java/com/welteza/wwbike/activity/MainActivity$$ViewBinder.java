/*
 * Connects MainActivity's views to its fields and handlers. bind looks up each id in source
 * through the ButterKnife Finder, casts the view to the field's type and assigns it. It then hooks
 * the clickable ids to one shared listener that calls myOnClick, and the ll_auto_2 id to
 * myOnLongClick. If a listed id is missing from the layout, findRequiredView throws with the
 * quoted description, and no later view is bound. unbind clears the assigned fields so the
 * activity drops its view references.
 */
package com.welteza.wwbike.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welteza.wwbike.R;

/**
 * Written by hand (no processor runs): binds MainActivity's @Bind fields, routes the @OnClick ids
 * to myOnClick and ll_auto_2's long press to myOnLongClick.
 */
public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each field step is a pair. findRequiredView returns the View or throws with the quoted
     * description. castView then converts it to the field's declared type and fails with a similar
     * message if the layout uses an incompatible class. target and finder are final so the
     * anonymous listeners can use them.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Reused for each lookup; a listener is always set on the View just found, which is the
        // same object the field receives.
        View view;
        // One debounced listener serves every clicked id; myOnClick tells them apart by view id.
        DebouncingOnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Runs only for a tap the debouncing base class lets through; a rapid second tap
                // is dropped rather than queued.
                target.myOnClick(p0);
            }
        };
        // The pager and drawer are plain fields: they are found and cast but get no listener.
        view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
        // castView takes its target type from the assignment, so changing a field's declared class
        // in MainActivity changes what the cast checks without touching this line.
        target.mViewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
        view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
        target.drawerLayout = finder.castView(view, R.id.drawer_layout, "field 'drawerLayout'");
        view = finder.findRequiredView(source, R.id.sdv_guide, "field 'sdvGuide' and method 'myOnClick'");
        target.sdvGuide = finder.castView(view, R.id.sdv_guide, "field 'sdvGuide'");
        view.setOnClickListener(click);
        view = finder.findRequiredView(source, R.id.sdv_title, "field 'sdvTitle'");
        target.sdvTitle = finder.castView(view, R.id.sdv_title, "field 'sdvTitle'");
        view = finder.findRequiredView(source, R.id.sdv_top_img, "field 'sdvTopImg' and method 'myOnClick'");
        target.sdvTopImg = finder.castView(view, R.id.sdv_top_img, "field 'sdvTopImg'");
        view.setOnClickListener(click);
        // Display-only views such as tv_top_text get a field and no listener.
        view = finder.findRequiredView(source, R.id.tv_top_text, "field 'tvTopText'");
        target.tvTopText = finder.castView(view, R.id.tv_top_text, "field 'tvTopText'");
        view = finder.findRequiredView(source, R.id.rl_not_deposit, "field 'rlNotDeposit' and method 'myOnClick'");
        target.rlNotDeposit = finder.castView(view, R.id.rl_not_deposit, "field 'rlNotDeposit'");
        view.setOnClickListener(click);
        view = finder.findRequiredView(source, R.id.ll_bike_type, "field 'llBikeType'");
        target.llBikeType = finder.castView(view, R.id.ll_bike_type, "field 'llBikeType'");
        view = finder.findRequiredView(source, R.id.sdv_refresh, "field 'sdvRefresh' and method 'myOnClick'");
        target.sdvRefresh = finder.castView(view, R.id.sdv_refresh, "field 'sdvRefresh'");
        view.setOnClickListener(click);
        view = finder.findRequiredView(source, R.id.sdv_current_location, "field 'sdvCurrentLocation' and method 'myOnClick'");
        target.sdvCurrentLocation = finder.castView(view, R.id.sdv_current_location, "field 'sdvCurrentLocation'");
        view.setOnClickListener(click);
        view = finder.findRequiredView(source, R.id.tv_current_location, "field 'tvLocation'");
        target.tvLocation = finder.castView(view, R.id.tv_current_location, "field 'tvLocation'");
        view = finder.findRequiredView(source, R.id.ll_auto_unlock, "field 'llAutoUnlock'");
        target.llAutoUnlock = finder.castView(view, R.id.ll_auto_unlock, "field 'llAutoUnlock'");
        view = finder.findRequiredView(source, R.id.rl_unlock, "field 'rlUnlock' and method 'myOnClick'");
        target.rlUnlock = finder.castView(view, R.id.rl_unlock, "field 'rlUnlock'");
        view.setOnClickListener(click);
        // ll_auto_2 is bound for a long press only; it gets no click listener here.
        view = finder.findRequiredView(source, R.id.ll_auto_2, "field 'llAuto2' and method 'myOnLongClick'");
        target.llAuto2 = finder.castView(view, R.id.ll_auto_2, "field 'llAuto2'");
        // A separate listener is made here, since only this id has a long-press handler.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                // The boolean from myOnLongClick goes back to Android as-is; true marks the long
                // press as handled.
                return target.myOnLongClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_click_bike, "field 'llClickBike'");
        target.llClickBike = finder.castView(view, R.id.ll_click_bike, "field 'llClickBike'");
        view = finder.findRequiredView(source, R.id.rl_red_packet, "field 'rlRedPacket' and method 'myOnClick'");
        target.rlRedPacket = finder.castView(view, R.id.rl_red_packet, "field 'rlRedPacket'");
        view.setOnClickListener(click);
        view = finder.findRequiredView(source, R.id.tv_bike_number, "field 'tvBikeNumber'");
        target.tvBikeNumber = finder.castView(view, R.id.tv_bike_number, "field 'tvBikeNumber'");
        view = finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'");
        target.tvAddress = finder.castView(view, R.id.tv_address, "field 'tvAddress'");
        view = finder.findRequiredView(source, R.id.tv_count_down, "field 'tvCountDown'");
        target.tvCountDown = finder.castView(view, R.id.tv_count_down, "field 'tvCountDown'");
        view = finder.findRequiredView(source, R.id.tv_status, "field 'tvStatus'");
        target.tvStatus = finder.castView(view, R.id.tv_status, "field 'tvStatus'");
        // btn_appointment is both a field and a click target, like every view whose description
        // names myOnClick; the description is only used in the error text.
        view = finder.findRequiredView(source, R.id.btn_appointment, "field 'btnAppointment' and method 'myOnClick'");
        target.btnAppointment = finder.castView(view, R.id.btn_appointment, "field 'btnAppointment'");
        view.setOnClickListener(click);
        view = finder.findRequiredView(source, R.id.tv_appointment_bike_number, "field 'tvAppointmentBikeNumber'");
        target.tvAppointmentBikeNumber = finder.castView(view, R.id.tv_appointment_bike_number, "field 'tvAppointmentBikeNumber'");
        view = finder.findRequiredView(source, R.id.tv_billing_money, "field 'tvBillingMoney'");
        target.tvBillingMoney = finder.castView(view, R.id.tv_billing_money, "field 'tvBillingMoney'");
        view = finder.findRequiredView(source, R.id.tv_billing_min, "field 'tvBillingMin'");
        target.tvBillingMin = finder.castView(view, R.id.tv_billing_min, "field 'tvBillingMin'");
        view = finder.findRequiredView(source, R.id.tv_distance, "field 'tvDistance'");
        target.tvDistance = finder.castView(view, R.id.tv_distance, "field 'tvDistance'");
        view = finder.findRequiredView(source, R.id.tv_distance_unit, "field 'tvDistanceUnit'");
        target.tvDistanceUnit = finder.castView(view, R.id.tv_distance_unit, "field 'tvDistanceUnit'");
        view = finder.findRequiredView(source, R.id.rl_appointment_bike, "field 'rlAppointmentBike'");
        target.rlAppointmentBike = finder.castView(view, R.id.rl_appointment_bike, "field 'rlAppointmentBike'");
        view = finder.findRequiredView(source, R.id.rl_appointment_success, "field 'rlAppointmentSuccess'");
        target.rlAppointmentSuccess = finder.castView(view, R.id.rl_appointment_success, "field 'rlAppointmentSuccess'");
        view = finder.findRequiredView(source, R.id.rl_scan_mian_1, "field 'rlScanMain1'");
        target.rlScanMain1 = finder.castView(view, R.id.rl_scan_mian_1, "field 'rlScanMain1'");
        view = finder.findRequiredView(source, R.id.rl_auto_main_2, "field 'rlAutoMain2'");
        target.rlAutoMain2 = finder.castView(view, R.id.rl_auto_main_2, "field 'rlAutoMain2'");
        view = finder.findRequiredView(source, R.id.rl_auto_unlock_hint, "field 'rlAutoUnlockHint' and method 'myOnClick'");
        target.rlAutoUnlockHint = finder.castView(view, R.id.rl_auto_unlock_hint, "field 'rlAutoUnlockHint'");
        view.setOnClickListener(click);
        // These ids are click targets with no field, so they are looked up only to attach the
        // listener and are not touched by unbind.
        view = finder.findRequiredView(source, R.id.fl_left, "method 'myOnClick'");
        view.setOnClickListener(click);
        view = finder.findRequiredView(source, R.id.iv_left, "method 'myOnClick'");
        view.setOnClickListener(click);
        view = finder.findRequiredView(source, R.id.iv_right, "method 'myOnClick'");
        view.setOnClickListener(click);
        view = finder.findRequiredView(source, R.id.ll_scan_1, "method 'myOnClick'");
        view.setOnClickListener(click);
        view = finder.findRequiredView(source, R.id.rl_scan_2, "method 'myOnClick'");
        view.setOnClickListener(click);
        view = finder.findRequiredView(source, R.id.rl_auto_unlock_1, "method 'myOnClick'");
        view.setOnClickListener(click);
        view = finder.findRequiredView(source, R.id.rl_click_bike, "method 'myOnClick'");
        view.setOnClickListener(click);
        view = finder.findRequiredView(source, R.id.btn_cancel, "method 'myOnClick'");
        view.setOnClickListener(click);
        view = finder.findRequiredView(source, R.id.rl_click, "method 'myOnClick'");
        view.setOnClickListener(click);
    }

    /**
     * Nulls every field that bind assigned. The listeners stay attached to the views and keep
     * referring to the target until the views themselves are released.
     */
    @Override
    public void unbind(T target) {
        target.mViewPager = null;
        target.drawerLayout = null;
        target.sdvGuide = null;
        target.sdvTitle = null;
        target.sdvTopImg = null;
        target.tvTopText = null;
        target.rlNotDeposit = null;
        target.llBikeType = null;
        target.sdvRefresh = null;
        target.sdvCurrentLocation = null;
        target.tvLocation = null;
        target.llAutoUnlock = null;
        target.rlUnlock = null;
        target.llAuto2 = null;
        target.llClickBike = null;
        target.rlRedPacket = null;
        target.tvBikeNumber = null;
        target.tvAddress = null;
        target.tvCountDown = null;
        target.tvStatus = null;
        target.btnAppointment = null;
        target.tvAppointmentBikeNumber = null;
        target.tvBillingMoney = null;
        target.tvBillingMin = null;
        target.tvDistance = null;
        target.tvDistanceUnit = null;
        target.rlAppointmentBike = null;
        target.rlAppointmentSuccess = null;
        target.rlScanMain1 = null;
        target.rlAutoMain2 = null;
        target.rlAutoUnlockHint = null;
    }
}
