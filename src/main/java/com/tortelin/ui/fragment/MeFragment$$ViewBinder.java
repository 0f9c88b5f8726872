/*
 * Connects a MeFragment's view fields and its single click handler to the views of an inflated
 * layout. bind looks up each id as a required view, casts it when the field is narrower than View,
 * and stores it on the target. For ten clickable ids it also installs a listener that forwards to
 * target.onClick. unbind nulls the eight stored fields, while the listeners stay on the views.
 */
package com.tortelin.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;
import com.tortelin.framework.view.HeadZoomScrollView;
import com.tortelin.view.CommonBar;

/**
 * The type bound T lets bind assign MeFragment's package-private fields directly and call its
 * onClick without casting.
 */
public class MeFragment$$ViewBinder<T extends MeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each value is only used until the next
    // findRequiredView replaces it.
    View view;
    // The last argument only describes the binding for the error that a required lookup raises
    // when the id is missing, so a layout lacking any of these ids fails here rather than later
    // with a null field.
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tv_phone'");
    target.tv_phone = finder.castView(view, R.id.tv_phone, "field 'tv_phone'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'iv_avatar'");
    target.iv_avatar = finder.castView(view, R.id.iv_avatar, "field 'iv_avatar'");
    // The field is a plain View, so the found view is stored without a castView step.
    view = finder.findRequiredView(source, R.id.rl_personal_data, "field 'rl_personal_data' and method 'onClick'");
    target.rl_personal_data = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so a double tap starts one screen
    // instead of two; every listener here calls the same onClick, which tells the sources apart by
    // view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bar_my_point, "field 'bar_my_point' and method 'onClick'");
    target.bar_my_point = finder.castView(view, R.id.bar_my_point, "field 'bar_my_point'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bar_questionnaire, "field 'bar_questionnaire' and method 'onClick'");
    target.bar_questionnaire = finder.castView(view, R.id.bar_questionnaire, "field 'bar_questionnaire'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.zoomScrollView, "field 'zoomScrollView'");
    target.zoomScrollView = finder.castView(view, R.id.zoomScrollView, "field 'zoomScrollView'");
    view = finder.findRequiredView(source, R.id.bg_status_bar, "field 'bg_status_bar'");
    target.bg_status_bar = view;
    // Ids from here on get only a listener and no field, which is why unbind has nothing to clear
    // for them.
    view = finder.findRequiredView(source, R.id.btn_shopping_car, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_order, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bar_receive_address, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bar_modify_pwd, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bar_child_account, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bar_feed_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bar_setting, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears only the field references so the fragment stops holding the views; listeners set in
   * bind are not removed.
   */
  @Override
  public void unbind(T target) {
    target.tv_name = null;
    target.tv_phone = null;
    target.iv_avatar = null;
    target.rl_personal_data = null;
    target.bar_my_point = null;
    target.bar_questionnaire = null;
    target.zoomScrollView = null;
    target.bg_status_bar = null;
  }
}
