/*
 * Binds the camera screen's views to the activity's fields and sends button clicks to its onClick.
 * bind looks up ten required views in source by id and casts each into the matching field of
 * target. For the five buttons it also attaches a click listener that forwards to target.onClick,
 * so one switch in the activity handles every button. unbind sets the same ten fields back to
 * null. The activity can use these fields only after bind has run, and they are null again after
 * unbind.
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

/**
 * T may be ClockTakeActivity or any subclass; the fields are package-private, so this class in the
 * same package assigns them directly.
 */
public class ClockTakeActivity$$ViewBinder<T extends ClockTakeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, because each view is needed only long enough to cast
    // it and, for buttons, attach a listener.
    View view;
    // The lookup is required, so a layout without this id fails here instead of leaving the field
    // null; the description string names the field in that failure.
    view = finder.findRequiredView(source, R.id.surface, "field 'surfaceView'");
    target.surfaceView = finder.castView(view, R.id.surface, "field 'surfaceView'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
    view = finder.findRequiredView(source, R.id.btn_flash, "field 'btn_flash' and method 'onClick'");
    target.btn_flash = finder.castView(view, R.id.btn_flash, "field 'btn_flash'");
    // The debouncing listener drops rapid repeat taps before they reach onClick, so a quick double
    // tap does not run an action such as confirm twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_camera_change, "field 'btn_camera_change' and method 'onClick'");
    target.btn_camera_change = finder.castView(view, R.id.btn_camera_change, "field 'btn_camera_change'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_retake_picture, "field 'btn_retake_picture' and method 'onClick'");
    target.btn_retake_picture = finder.castView(view, R.id.btn_retake_picture, "field 'btn_retake_picture'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_take_picture, "field 'btn_take_picture' and method 'onClick'");
    target.btn_take_picture = finder.castView(view, R.id.btn_take_picture, "field 'btn_take_picture'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_picture_ok, "field 'btn_picture_ok' and method 'onClick'");
    target.btn_picture_ok = finder.castView(view, R.id.btn_picture_ok, "field 'btn_picture_ok'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The indicator container and the two text views get fields only, because the activity's
    // onClick never expects clicks from them.
    view = finder.findRequiredView(source, R.id.ll_indicator, "field 'll_indicator'");
    target.ll_indicator = finder.castView(view, R.id.ll_indicator, "field 'll_indicator'");
    view = finder.findRequiredView(source, R.id.tv_text, "field 'tv_text'");
    target.tv_text = finder.castView(view, R.id.tv_text, "field 'tv_text'");
    view = finder.findRequiredView(source, R.id.rl_text, "field 'rl_text'");
    target.rl_text = finder.castView(view, R.id.rl_text, "field 'rl_text'");
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the click listeners set in bind stay on the views.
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
