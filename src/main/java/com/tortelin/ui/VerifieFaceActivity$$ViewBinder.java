/*
 * Binds the activity's preview surface, cover view and capture button from the inflated layout
 * into the target's fields, and sends capture-button taps through a debouncing listener to the
 * target's onClick; unbind clears the same three fields.
 */
package com.tortelin.ui;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;

public class VerifieFaceActivity$$ViewBinder<T extends VerifieFaceActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.surfaceView = finder.castView((View) finder.findRequiredView(source, R.id.surface, "field 'surfaceView'"), R.id.surface, "field 'surfaceView'");
    target.picture_cover = (View) finder.findRequiredView(source, R.id.picture_cover, "field 'picture_cover'");
    View view;
    // One lookup serves both the field and the click listener, so a missing button fails the bind
    // with a message naming both uses.
    view = (View) finder.findRequiredView(source, R.id.btn_take_picture, "field 'btn_take_picture' and method 'onClick'");
    target.btn_take_picture = finder.castView(view, R.id.btn_take_picture, "field 'btn_take_picture'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.surfaceView = null;
    target.picture_cover = null;
    target.btn_take_picture = null;
  }
}
