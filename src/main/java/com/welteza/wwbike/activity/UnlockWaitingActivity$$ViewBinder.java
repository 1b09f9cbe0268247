/*
 * Connects UnlockWaitingActivity's eight view fields to their layout views and undoes that link.
 * bind looks each view up by id through the Finder, casts it to the field's type and stores it on
 * the target. The back image also gets a debounced click listener that forwards to the target's
 * myOnClick. unbind nulls the same eight fields so the target stops holding views after teardown.
 */
package com.welteza.wwbike.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.welteza.wwbike.R;

public class UnlockWaitingActivity$$ViewBinder<T extends UnlockWaitingActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // This is a required lookup: ButterKnife reports a missing view with this description,
        // which names both the field and the click handler bound to the same id.
        view = (View) finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'myOnClick'");
        target.ivBack = (ImageView) finder.castView(view, R.id.iv_back, "field 'ivBack'");
        // DebouncingOnClickListener suppresses clicks that follow too closely on an earlier one,
        // so a rapid double tap reaches myOnClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.myOnClick(p0);
            }
        });
        // The same find-then-cast pair repeats for each remaining field. castView checks the view
        // against the field's declared type, so a layout using another widget class for one of
        // these ids fails here at bind time.
        view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = (View) finder.findRequiredView(source, R.id.sdv_bike, "field 'sdvBike'");
        target.sdvBike = (SimpleDraweeView) finder.castView(view, R.id.sdv_bike, "field 'sdvBike'");
        view = (View) finder.findRequiredView(source, R.id.sdv_line, "field 'sdvLine'");
        target.sdvLine = (SimpleDraweeView) finder.castView(view, R.id.sdv_line, "field 'sdvLine'");
        view = (View) finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
        target.progressBar = (ProgressBar) finder.castView(view, R.id.progressBar, "field 'progressBar'");
        view = (View) finder.findRequiredView(source, R.id.tv_progressbar, "field 'tvProgressBar'");
        target.tvProgressBar = (TextView) finder.castView(view, R.id.tv_progressbar, "field 'tvProgressBar'");
        view = (View) finder.findRequiredView(source, R.id.tv_unlock_status, "field 'tvUnlockStatus'");
        target.tvUnlockStatus = (TextView) finder.castView(view, R.id.tv_unlock_status, "field 'tvUnlockStatus'");
        view = (View) finder.findRequiredView(source, R.id.tv_bike_number, "field 'tvBikeNumber'");
        target.tvBikeNumber = (TextView) finder.castView(view, R.id.tv_bike_number, "field 'tvBikeNumber'");
    }

    @Override
    public void unbind(T target) {
        // Clears exactly the fields that bind set; the click listener stays attached to the view
        // itself.
        target.ivBack = null;
        target.tvTitle = null;
        target.sdvBike = null;
        target.sdvLine = null;
        target.progressBar = null;
        target.tvProgressBar = null;
        target.tvUnlockStatus = null;
        target.tvBikeNumber = null;
    }
}
