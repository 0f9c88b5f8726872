/*
 * Binds the views of ExchangeDetailActivity's layout to its annotated fields and routes their
 * clicks to its onClick. bind looks up each required view by id in source and casts it into the
 * matching field. For the add, reduce, confirm and back views it attaches a debouncing listener
 * that forwards the clicked view to target.onClick, which then switches on the view's id. unbind
 * clears the nine stored fields; the confirm and back views are wired only for clicks, so they
 * have no field to clear.
 */
package com.tortelin.parent.ui.point_exchange;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tortelin.R;

public class ExchangeDetailActivity$$ViewBinder<T extends com.tortelin.parent.ui.point_exchange.ExchangeDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each quoted description names the field or method that needs the view. findRequiredView puts
    // that description into the error it raises when the id is missing from the layout, so a
    // removed or renamed layout id fails here at bind time instead of later when the field is
    // used.
    view = finder.findRequiredView(source, R.id.srl_exchange_detail, "field 'mSrlExchangeDetail'");
    target.mSrlExchangeDetail = finder.castView(view, R.id.srl_exchange_detail, "field 'mSrlExchangeDetail'");
    view = finder.findRequiredView(source, R.id.riv_product_face, "field 'mRivFace'");
    target.mRivFace = finder.castView(view, R.id.riv_product_face, "field 'mRivFace'");
    view = finder.findRequiredView(source, R.id.tv_product_name, "field 'mTvName'");
    target.mTvName = finder.castView(view, R.id.tv_product_name, "field 'mTvName'");
    view = finder.findRequiredView(source, R.id.tv_product_num, "field 'mTvNum'");
    target.mTvNum = finder.castView(view, R.id.tv_product_num, "field 'mTvNum'");
    view = finder.findRequiredView(source, R.id.tv_product_cost, "field 'mTvCost'");
    target.mTvCost = finder.castView(view, R.id.tv_product_cost, "field 'mTvCost'");
    view = finder.findRequiredView(source, R.id.tv_product_desc, "field 'mTvDesc'");
    target.mTvDesc = finder.castView(view, R.id.tv_product_desc, "field 'mTvDesc'");
    view = finder.findRequiredView(source, R.id.tv_product_exchange_num, "field 'mTvCurrentCount'");
    target.mTvCurrentCount = finder.castView(view, R.id.tv_product_exchange_num, "field 'mTvCurrentCount'");
    view = finder.findRequiredView(source, R.id.iv_product_add, "field 'mIvAdd' and method 'onClick'");
    target.mIvAdd = finder.castView(view, R.id.iv_product_add, "field 'mIvAdd'");
    // DebouncingOnClickListener drops clicks that arrive right after one it has just dispatched,
    // so a quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_product_reduce, "field 'mIvReduce' and method 'onClick'");
    target.mIvReduce = finder.castView(view, R.id.iv_product_reduce, "field 'mIvReduce'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Only the click is needed from this view, so it is looked up but not stored in a field.
    view = finder.findRequiredView(source, R.id.tv_exchange_sure, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the view references are cleared; the click listeners set in bind stay attached to the
   * views.
   */
  @Override
  public void unbind(T target) {
    target.mSrlExchangeDetail = null;
    target.mRivFace = null;
    target.mTvName = null;
    target.mTvNum = null;
    target.mTvCost = null;
    target.mTvDesc = null;
    target.mTvCurrentCount = null;
    target.mIvAdd = null;
    target.mIvReduce = null;
  }
}
