/*
 * Connects PointExchangeActivity to its layout. bind looks up each required view by id and casts
 * it into the matching activity field. It also wires the back, rule and range-confirm views to the
 * single target.onClick handler. unbind clears the five view fields so the activity no longer
 * holds them, while the click listeners stay attached to the views.
 */
package com.tortelin.parent.ui.point_exchange;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;

public class PointExchangeActivity$$ViewBinder<T extends com.tortelin.parent.ui.point_exchange.PointExchangeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup passes a description string that ButterKnife puts in its error when the id is
    // missing from the inflated layout, so a removed or renamed view fails at bind time rather
    // than later as a null field.
    view = finder.findRequiredView(source, R.id.srl_point_exchange, "field 'mSrlPointExchange'");
    target.mSrlPointExchange = finder.castView(view, R.id.srl_point_exchange, "field 'mSrlPointExchange'");
    view = finder.findRequiredView(source, R.id.rv_point_exchange, "field 'mRvPointExchange'");
    target.mRvPointExchange = finder.castView(view, R.id.rv_point_exchange, "field 'mRvPointExchange'");
    view = finder.findRequiredView(source, R.id.edt_score_min, "field 'mEdtMinScore'");
    target.mEdtMinScore = finder.castView(view, R.id.edt_score_min, "field 'mEdtMinScore'");
    view = finder.findRequiredView(source, R.id.edt_score_max, "field 'mEdtMaxScore'");
    target.mEdtMaxScore = finder.castView(view, R.id.edt_score_max, "field 'mEdtMaxScore'");
    view = finder.findRequiredView(source, R.id.lsv_point_exchange, "field 'mLsvPointExchange'");
    target.mLsvPointExchange = finder.castView(view, R.id.lsv_point_exchange, "field 'mLsvPointExchange'");
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_get_point_rule, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_score_range_sure, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mSrlPointExchange = null;
    target.mRvPointExchange = null;
    target.mEdtMinScore = null;
    target.mEdtMaxScore = null;
    target.mLsvPointExchange = null;
  }
}
