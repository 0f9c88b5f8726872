/*
 * Binds the ad screen's countdown text, background image and video view onto an
 * AdvertisementActivity. The countdown text also gets a click listener that forwards to
 * target.onClick. unbind nulls the three fields.
 */
package com.tortelin.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;

public class AdvertisementActivity$$ViewBinder<T extends AdvertisementActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_down_count, "field 'tv_down_count' and method 'onClick'");
    target.tv_down_count = finder.castView(view, R.id.tv_down_count, "field 'tv_down_count'");
    // DebouncingOnClickListener filters out rapid repeat taps. Each accepted tap reaches the
    // activity's onClick through doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_advertisement_bg, "field 'iv_advertisement_bg'");
    target.iv_advertisement_bg = finder.castView(view, R.id.iv_advertisement_bg, "field 'iv_advertisement_bg'");
    view = finder.findRequiredView(source, R.id.video_view, "field 'videoView'");
    target.videoView = finder.castView(view, R.id.video_view, "field 'videoView'");
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared. The click listener set in bind stays on the view.
    target.tv_down_count = null;
    target.iv_advertisement_bg = null;
    target.videoView = null;
  }
}
