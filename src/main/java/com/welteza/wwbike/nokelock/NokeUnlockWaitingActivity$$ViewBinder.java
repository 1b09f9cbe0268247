/*
 * Connects the waiting screen's fields to the views of its layout. bind looks up each view id in
 * the source, casts it to the field's type and stores it on the target. It also wires clicks on
 * the back image to myOnClick through a listener that debounces repeated taps. unbind drops the
 * same seven references, and bind must run after the layout is set because every lookup is
 * required.
 */
package com.welteza.wwbike.nokelock;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welteza.wwbike.R;

public class NokeUnlockWaitingActivity$$ViewBinder<T extends NokeUnlockWaitingActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent, and the quoted text names the field and
        // method for that error. The same view object then gets the click listener below.
        view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'myOnClick'");
        target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.myOnClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.sdv_bike, "field 'sdvBike'");
        target.sdvBike = finder.castView(view, R.id.sdv_bike, "field 'sdvBike'");
        view = finder.findRequiredView(source, R.id.sdv_line, "field 'sdvLine'");
        target.sdvLine = finder.castView(view, R.id.sdv_line, "field 'sdvLine'");
        view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
        view = finder.findRequiredView(source, R.id.tv_progressbar, "field 'tvProgressBar'");
        target.tvProgressBar = finder.castView(view, R.id.tv_progressbar, "field 'tvProgressBar'");
        view = finder.findRequiredView(source, R.id.tv_unlock_status, "field 'tvUnlockStatus'");
        target.tvUnlockStatus = finder.castView(view, R.id.tv_unlock_status, "field 'tvUnlockStatus'");
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the click listener set on the back view stays on that view.
        target.ivBack = null;
        target.tvTitle = null;
        target.sdvBike = null;
        target.sdvLine = null;
        target.progressBar = null;
        target.tvProgressBar = null;
        target.tvUnlockStatus = null;
    }
}
