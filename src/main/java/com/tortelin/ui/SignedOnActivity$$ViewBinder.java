/*
 * Binds the camera screen's views to the fields of a SignedOnActivity and attaches its button
 * click handlers. bind() looks up each view in the source by resource id, casts it to the field's
 * type and stores it on the target. Five of the buttons also get a listener that forwards to the
 * target's single onClick(View). unbind() later nulls the same ten fields so the target stops
 * holding the views.
 */
package com.tortelin.ui;

import android.support.v4.view.ViewPager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;

public class SignedOnActivity$$ViewBinder<T extends SignedOnActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One scratch variable is reused for every lookup; each listener captures the view it is
        // attached to before the variable moves on to the next id.
        View view;
        // findRequiredView fails with the given description when the id is absent from the source,
        // so every field bound here must exist in the layout.
        view = (View)finder.findRequiredView(source, R.id.surface, "field 'surfaceView'");
        target.surfaceView = (SurfaceView) finder.castView(view, R.id.surface, "field 'surfaceView'");
        view = (View)finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
        target.viewpager = (ViewPager) finder.castView(view, R.id.viewpager, "field 'viewpager'");
        // The description names both the field and the method because this id is used for the
        // flash button reference and for the click binding.
        view = (View)finder.findRequiredView(source, R.id.btn_flash, "field 'btn_flash' and method 'onClick'");
        target.btn_flash = (ImageView) finder.castView(view, R.id.btn_flash, "field 'btn_flash'");
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so one tap
        // reaches target.onClick only once; each of the five buttons shares the same onClick and
        // it tells them apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                target.onClick(view);
            }

        });
        view = (View)finder.findRequiredView(source, R.id.btn_camera_change, "field 'btn_camera_change' and method 'onClick'");
        target.btn_camera_change = (ImageView) finder.castView(view, R.id.btn_camera_change, "field 'btn_camera_change'");
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                target.onClick(view);
            }

        });
        view = (View)finder.findRequiredView(source, R.id.btn_retake_picture, "field 'btn_retake_picture' and method 'onClick'");
        target.btn_retake_picture = (ImageView) finder.castView(view, R.id.btn_retake_picture, "field 'btn_retake_picture'");
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                target.onClick(view);
            }

        });
        view = (View)finder.findRequiredView(source, R.id.btn_take_picture, "field 'btn_take_picture' and method 'onClick'");
        target.btn_take_picture = (ImageView) finder.castView(view, R.id.btn_take_picture, "field 'btn_take_picture'");
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                target.onClick(view);
            }

        });
        view = (View)finder.findRequiredView(source, R.id.btn_picture_ok, "field 'btn_picture_ok' and method 'onClick'");
        target.btn_picture_ok = (ImageView) finder.castView(view, R.id.btn_picture_ok, "field 'btn_picture_ok'");
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                target.onClick(view);
            }

        });
        // The remaining three views are display containers only, so no listener is attached.
        view = (View)finder.findRequiredView(source, R.id.ll_indicator, "field 'll_indicator'");
        target.ll_indicator = (LinearLayout) finder.castView(view, R.id.ll_indicator, "field 'll_indicator'");
        view = (View)finder.findRequiredView(source, R.id.tv_text, "field 'tv_text'");
        target.tv_text = (TextView) finder.castView(view, R.id.tv_text, "field 'tv_text'");
        view = (View)finder.findRequiredView(source, R.id.rl_text, "field 'rl_text'");
        target.rl_text = (RelativeLayout) finder.castView(view, R.id.rl_text, "field 'rl_text'");
    }

    /**
     * Nulls exactly the fields set in bind(); the click listeners stay on the views themselves.
     */
    @Override
    public void unbind(T target) {
        target.surfaceView = null;
        target.viewpager = null;
        target.btn_flash = null;
        target.btn_camera_change = null;
        target.btn_retake_picture = null;
        target.btn_take_picture = null;
        target.btn_picture_ok = null;
        target.ll_indicator = null;
        target.tv_text = null;
        target.rl_text = null;
    }
}
