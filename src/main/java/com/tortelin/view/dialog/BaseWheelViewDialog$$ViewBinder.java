/*
 * Connects BaseWheelViewDialog's btn_done and threeWheelView fields to the views with ids btn_done
 * and three_wheel_view. findRequiredView fails if either id is missing, and unbind clears both
 * fields. ButterKnife.bind in the dialog's constructor runs this binding.
 */
package com.tortelin.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tortelin.R;
import com.tortelin.view.ThreeWheelView;

public class BaseWheelViewDialog$$ViewBinder<T extends BaseWheelViewDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_done, "field 'btn_done'");
    target.btn_done = (TextView)finder.castView(view, R.id.btn_done, "field 'btn_done'");
    view = finder.findRequiredView(source, R.id.three_wheel_view, "field 'threeWheelView'");
    target.threeWheelView = (ThreeWheelView)finder.castView(view, R.id.three_wheel_view, "field 'threeWheelView'");
  }

  @Override public void unbind(T target) {
    target.btn_done = null;
    target.threeWheelView = null;
  }
}
