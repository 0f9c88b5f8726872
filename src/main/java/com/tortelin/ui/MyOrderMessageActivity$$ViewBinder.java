/*
 * Connects MyOrderMessageActivity to its inflated layout through ButterKnife. bind looks up each
 * view by resource id and casts it into the matching package-visible field of the activity. It
 * also attaches click listeners that forward to the activity's single onClick(View). unbind clears
 * the same fields, so they hold views only between the two calls. No click logic lives here;
 * onClick decides what to do by switching on the view id.
 */
package com.tortelin.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;

/**
 * ButterKnife finds this binder by the activity's class name plus the $$ViewBinder suffix. Because
 * T only has to extend the activity, the same binder works for a subclass.
 */
public class MyOrderMessageActivity$$ViewBinder<T extends MyOrderMessageActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs once per binding, and source is what the finder searches. Every lookup is required, so a
   * layout that lacks one of these ids, or holds a view of the wrong type, fails here with an
   * exception. That exception's message uses the description string, which names the field or
   * method, instead of leaving a null field behind.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable serves every lookup. Each listener is set on the view just found,
    // before the variable is reassigned.
    View view;
    view = finder.findRequiredView(source, R.id.tv_order_type, "field 'tv_order_type'");
    target.tv_order_type = finder.castView(view, R.id.tv_order_type, "field 'tv_order_type'");
    view = finder.findRequiredView(source, R.id.iv_order_type, "field 'iv_order_type'");
    target.iv_order_type = finder.castView(view, R.id.iv_order_type, "field 'iv_order_type'");
    view = finder.findRequiredView(source, R.id.tv_order_message_name, "field 'mTvOrderMessageName'");
    target.mTvOrderMessageName = finder.castView(view, R.id.tv_order_message_name, "field 'mTvOrderMessageName'");
    view = finder.findRequiredView(source, R.id.tv_order_message_phone, "field 'mTvOrderMessagePhone'");
    target.mTvOrderMessagePhone = finder.castView(view, R.id.tv_order_message_phone, "field 'mTvOrderMessagePhone'");
    view = finder.findRequiredView(source, R.id.tv_order_message_address, "field 'mTvOrderMessageAddress'");
    target.mTvOrderMessageAddress = finder.castView(view, R.id.tv_order_message_address, "field 'mTvOrderMessageAddress'");
    view = finder.findRequiredView(source, R.id.tv_order_message_all_mun, "field 'mTvOrderMessageAllMun'");
    target.mTvOrderMessageAllMun = finder.castView(view, R.id.tv_order_message_all_mun, "field 'mTvOrderMessageAllMun'");
    view = finder.findRequiredView(source, R.id.tv_order_message_mun, "field 'mTvOrderMessageMun'");
    target.mTvOrderMessageMun = finder.castView(view, R.id.tv_order_message_mun, "field 'mTvOrderMessageMun'");
    view = finder.findRequiredView(source, R.id.tv_postage, "field 'tv_postage'");
    target.tv_postage = finder.castView(view, R.id.tv_postage, "field 'tv_postage'");
    view = finder.findRequiredView(source, R.id.tv_order_message_all_price, "field 'mTvOrderMessageAllPrice'");
    target.mTvOrderMessageAllPrice = finder.castView(view, R.id.tv_order_message_all_price, "field 'mTvOrderMessageAllPrice'");
    view = finder.findRequiredView(source, R.id.tv_order_message_order_num, "field 'mTvOrderMessageOrderNum'");
    target.mTvOrderMessageOrderNum = finder.castView(view, R.id.tv_order_message_order_num, "field 'mTvOrderMessageOrderNum'");
    view = finder.findRequiredView(source, R.id.tv_order_create_date, "field 'tv_order_create_date'");
    target.tv_order_create_date = finder.castView(view, R.id.tv_order_create_date, "field 'tv_order_create_date'");
    view = finder.findRequiredView(source, R.id.iv_order_message_pay_type_wx, "field 'mIvOrderMessagePayTypeWx'");
    target.mIvOrderMessagePayTypeWx = finder.castView(view, R.id.iv_order_message_pay_type_wx, "field 'mIvOrderMessagePayTypeWx'");
    view = finder.findRequiredView(source, R.id.iv_order_message_pay_type_zfb, "field 'mIvOrderMessagePayTypeZfb'");
    target.mIvOrderMessagePayTypeZfb = finder.castView(view, R.id.iv_order_message_pay_type_zfb, "field 'mIvOrderMessagePayTypeZfb'");
    // Views described with 'and method' both fill a field and receive a listener. The listener
    // goes on the same View instance that was cast into the field.
    view = finder.findRequiredView(source, R.id.btn_call_service, "field 'btn_call_service' and method 'onClick'");
    target.btn_call_service = finder.castView(view, R.id.btn_call_service, "field 'btn_call_service'");
    // DebouncingOnClickListener ignores further clicks until a runnable it posts to the main
    // thread has run. It then calls doClick, which passes the view to onClick so the activity can
    // branch on v.getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_check_logistics, "field 'btn_check_logistics' and method 'onClick'");
    target.btn_check_logistics = finder.castView(view, R.id.btn_check_logistics, "field 'btn_check_logistics'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_delete_order, "field 'btn_delete_order' and method 'onClick'");
    target.btn_delete_order = finder.castView(view, R.id.btn_delete_order, "field 'btn_delete_order'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'btn_cancel' and method 'onClick'");
    target.btn_cancel = finder.castView(view, R.id.btn_cancel, "field 'btn_cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_take_over, "field 'btn_take_over' and method 'onClick'");
    target.btn_take_over = finder.castView(view, R.id.btn_take_over, "field 'btn_take_over'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_pay, "field 'btn_pay' and method 'onClick'");
    target.btn_pay = finder.castView(view, R.id.btn_pay, "field 'btn_pay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // From here the layouts are field-only, except ll_by_zfb and ll_by_wx. Those two also get
    // listeners so a tap anywhere on the row picks a payment method.
    view = finder.findRequiredView(source, R.id.item_allorder_ll_topayment, "field 'mItemAllorderLlTopayment'");
    target.mItemAllorderLlTopayment = finder.castView(view, R.id.item_allorder_ll_topayment, "field 'mItemAllorderLlTopayment'");
    view = finder.findRequiredView(source, R.id.ll_choice_pay_type, "field 'll_choice_pay_type'");
    target.ll_choice_pay_type = finder.castView(view, R.id.ll_choice_pay_type, "field 'll_choice_pay_type'");
    view = finder.findRequiredView(source, R.id.ll_order_message_book_name_box, "field 'll_name_box'");
    target.ll_name_box = finder.castView(view, R.id.ll_order_message_book_name_box, "field 'll_name_box'");
    view = finder.findRequiredView(source, R.id.ll_by_zfb, "field 'll_by_zfb' and method 'onClick'");
    target.ll_by_zfb = finder.castView(view, R.id.ll_by_zfb, "field 'll_by_zfb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_by_wx, "field 'll_by_wx' and method 'onClick'");
    target.ll_by_wx = finder.castView(view, R.id.ll_by_wx, "field 'll_by_wx'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_pay_time, "field 'll_pay_time'");
    target.ll_pay_time = finder.castView(view, R.id.ll_pay_time, "field 'll_pay_time'");
    view = finder.findRequiredView(source, R.id.tv_pay_time, "field 'tv_pay_time'");
    target.tv_pay_time = finder.castView(view, R.id.tv_pay_time, "field 'tv_pay_time'");
    // bt_reload gets a listener but no field. unbind therefore never touches it, and the activity
    // sees it only as the View passed to onClick.
    view = finder.findRequiredView(source, R.id.bt_reload, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Sets every field that bind assigned back to null, in the same order, so the activity stops
   * referencing the views through them. The click listeners stay attached to the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.tv_order_type = null;
    target.iv_order_type = null;
    target.mTvOrderMessageName = null;
    target.mTvOrderMessagePhone = null;
    target.mTvOrderMessageAddress = null;
    target.mTvOrderMessageAllMun = null;
    target.mTvOrderMessageMun = null;
    target.tv_postage = null;
    target.mTvOrderMessageAllPrice = null;
    target.mTvOrderMessageOrderNum = null;
    target.tv_order_create_date = null;
    target.mIvOrderMessagePayTypeWx = null;
    target.mIvOrderMessagePayTypeZfb = null;
    target.btn_call_service = null;
    target.btn_check_logistics = null;
    target.btn_delete_order = null;
    target.btn_cancel = null;
    target.btn_take_over = null;
    target.btn_pay = null;
    target.mItemAllorderLlTopayment = null;
    target.ll_choice_pay_type = null;
    target.ll_name_box = null;
    target.ll_by_zfb = null;
    target.ll_by_wx = null;
    target.ll_pay_time = null;
    target.tv_pay_time = null;
  }
}
