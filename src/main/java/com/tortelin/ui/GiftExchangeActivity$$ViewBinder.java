/*
 * Connects GiftExchangeActivity's view fields to its inflated layout through ButterKnife. bind
 * looks up each view by resource id in the given source, casts it to the field's type and stores
 * it on the target. For the minus, add and exchange views it also installs a click listener that
 * forwards to the target's single onClick. unbind only clears the field references, so bind must
 * run before any field is used.
 */
package com.tortelin.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.tortelin.R;

public class GiftExchangeActivity$$ViewBinder<T extends com.tortelin.ui.GiftExchangeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from source, and the quoted text names the
    // field in that error, so all twelve views bound here must exist in the layout.
    view = finder.findRequiredView(source, R.id.iv_cover, "field 'iv_cover'");
    target.iv_cover = finder.castView(view, R.id.iv_cover, "field 'iv_cover'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_score, "field 'tv_score'");
    target.tv_score = finder.castView(view, R.id.tv_score, "field 'tv_score'");
    view = finder.findRequiredView(source, R.id.tv_stock, "field 'tv_stock'");
    target.tv_stock = finder.castView(view, R.id.tv_stock, "field 'tv_stock'");
    view = finder.findRequiredView(source, R.id.edt_trade_count, "field 'edt_trade_count'");
    target.edt_trade_count = finder.castView(view, R.id.edt_trade_count, "field 'edt_trade_count'");
    view = finder.findRequiredView(source, R.id.btn_trade_minus, "field 'btn_trade_minus' and method 'onClick'");
    target.btn_trade_minus = finder.castView(view, R.id.btn_trade_minus, "field 'btn_trade_minus'");
    // The listener goes on the view just looked up, before view is reused for the next id. The
    // debouncing base class drops repeat clicks that arrive in quick succession. All three buttons
    // route to the same onClick, which tells them apart by view id.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_trade_add, "field 'btn_trade_add' and method 'onClick'");
    target.btn_trade_add = finder.castView(view, R.id.btn_trade_add, "field 'btn_trade_add'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_exchange, "field 'btn_exchange' and method 'onClick'");
    target.btn_exchange = finder.castView(view, R.id.btn_exchange, "field 'btn_exchange'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_gift_info_content, "field 'tv_gift_info_content'");
    target.tv_gift_info_content = finder.castView(view, R.id.tv_gift_info_content, "field 'tv_gift_info_content'");
    view = finder.findRequiredView(source, R.id.tv_gift_recommend, "field 'tv_gift_recommend'");
    target.tv_gift_recommend = finder.castView(view, R.id.tv_gift_recommend, "field 'tv_gift_recommend'");
    // The 'more' view is bound as a field only, without a click listener.
    view = finder.findRequiredView(source, R.id.btn_gift_recommend_more, "field 'btn_gift_recommend_more'");
    target.btn_gift_recommend_more = finder.castView(view, R.id.btn_gift_recommend_more, "field 'btn_gift_recommend_more'");
    view = finder.findRequiredView(source, R.id.rcv_gift_recommend, "field 'rcv_gift_recommend'");
    target.rcv_gift_recommend = finder.castView(view, R.id.rcv_gift_recommend, "field 'rcv_gift_recommend'");
  }

  @Override public void unbind(T target) {
    // Only the fields are nulled here; the click listeners installed in bind stay on their views.
    target.iv_cover = null;
    target.tv_name = null;
    target.tv_score = null;
    target.tv_stock = null;
    target.edt_trade_count = null;
    target.btn_trade_minus = null;
    target.btn_trade_add = null;
    target.btn_exchange = null;
    target.tv_gift_info_content = null;
    target.tv_gift_recommend = null;
    target.btn_gift_recommend_more = null;
    target.rcv_gift_recommend = null;
  }
}
