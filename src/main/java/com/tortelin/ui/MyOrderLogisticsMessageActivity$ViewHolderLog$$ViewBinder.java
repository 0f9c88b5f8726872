/*
 * Binds the five views of one logistics row into a ViewHolderLog's fields and clears them again on
 * unbind, with the row's root view as the lookup source.
 */
package com.tortelin.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tortelin.R;

public class MyOrderLogisticsMessageActivity$ViewHolderLog$$ViewBinder<T extends com.tortelin.ui.MyOrderLogisticsMessageActivity.ViewHolderLog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vip_log_tv_miaosu, "field 'tv_log_text'");
    target.tv_log_text = finder.castView(view, R.id.vip_log_tv_miaosu, "field 'tv_log_text'");
    view = finder.findRequiredView(source, R.id.vip_log_time, "field 'tv_log_time'");
    target.tv_log_time = finder.castView(view, R.id.vip_log_time, "field 'tv_log_time'");
    // v_1 and v_2 are declared as plain View, so they are assigned directly without a castView
    // step.
    view = finder.findRequiredView(source, R.id.vip_log_view_1, "field 'v_1'");
    target.v_1 = view;
    view = finder.findRequiredView(source, R.id.vip_log_image, "field 'iv_log'");
    target.iv_log = finder.castView(view, R.id.vip_log_image, "field 'iv_log'");
    view = finder.findRequiredView(source, R.id.vip_log_view_2, "field 'v_2'");
    target.v_2 = view;
  }

  @Override
  public void unbind(T target) {
    // Nulls the same five fields bind filled, so a discarded holder no longer references its row's
    // views.
    target.tv_log_text = null;
    target.tv_log_time = null;
    target.v_1 = null;
    target.iv_log = null;
    target.v_2 = null;
  }
}
