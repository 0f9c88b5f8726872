/*
 * Looks up seven views by resource id in the given source and stores them in the activity's
 * annotated fields, then nulls the same fields on unbind. Because every lookup is required, bind
 * must run only after the activity's layout has been set. Unbind clears each field that bind
 * assigned, so the activity keeps no view references afterwards.
 */
package com.tortelin.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tortelin.R;

public class MyOrderLogisticsMessageActivity$$ViewBinder<T extends com.tortelin.ui.MyOrderLogisticsMessageActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * For each field, findRequiredView locates the view in source and uses the quoted field
   * description to name the field if the id is missing. castView then converts the view to the
   * field's declared type: ImageView, TextView or ListView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_order_log_message_log_icon, "field 'mIvOrderLogMessageLogIcon'");
    target.mIvOrderLogMessageLogIcon = finder.castView(view, R.id.iv_order_log_message_log_icon, "field 'mIvOrderLogMessageLogIcon'");
    view = finder.findRequiredView(source, R.id.tv_order_log_message_type, "field 'mTvOrderLogMessageType'");
    target.mTvOrderLogMessageType = finder.castView(view, R.id.tv_order_log_message_type, "field 'mTvOrderLogMessageType'");
    view = finder.findRequiredView(source, R.id.tv_order_log_message_log_name, "field 'mTvOrderLogMessageLogName'");
    target.mTvOrderLogMessageLogName = finder.castView(view, R.id.tv_order_log_message_log_name, "field 'mTvOrderLogMessageLogName'");
    view = finder.findRequiredView(source, R.id.tv_order_log_message_log_num, "field 'mTvOrderLogMessageLogNum'");
    target.mTvOrderLogMessageLogNum = finder.castView(view, R.id.tv_order_log_message_log_num, "field 'mTvOrderLogMessageLogNum'");
    view = finder.findRequiredView(source, R.id.tv_order_log_message_log_phone, "field 'mTvOrderLogMessageLogPhone'");
    target.mTvOrderLogMessageLogPhone = finder.castView(view, R.id.tv_order_log_message_log_phone, "field 'mTvOrderLogMessageLogPhone'");
    view = finder.findRequiredView(source, R.id.tv_order_log_message_log_type_name, "field 'mTvOrderLogMessageLogTypeName'");
    target.mTvOrderLogMessageLogTypeName = finder.castView(view, R.id.tv_order_log_message_log_type_name, "field 'mTvOrderLogMessageLogTypeName'");
    view = finder.findRequiredView(source, R.id.lv_order_log_message_log_listview, "field 'mLvOrderLogMessageLogListview'");
    target.mLvOrderLogMessageLogListview = finder.castView(view, R.id.lv_order_log_message_log_listview, "field 'mLvOrderLogMessageLogListview'");
  }

  /**
   * Clears exactly the seven fields that bind set, in the same order, so no field keeps a view
   * after unbinding.
   */
  @Override public void unbind(T target) {
    target.mIvOrderLogMessageLogIcon = null;
    target.mTvOrderLogMessageType = null;
    target.mTvOrderLogMessageLogName = null;
    target.mTvOrderLogMessageLogNum = null;
    target.mTvOrderLogMessageLogPhone = null;
    target.mTvOrderLogMessageLogTypeName = null;
    target.mLvOrderLogMessageLogListview = null;
  }
}
