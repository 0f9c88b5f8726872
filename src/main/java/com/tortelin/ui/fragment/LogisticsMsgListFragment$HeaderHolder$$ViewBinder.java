/*
 * Binds the six header views of LogisticsMsgListFragment.HeaderHolder to views found by id inside
 * a source view, and clears them again. bind looks up each id as a required view and casts it to
 * the field's declared type. unbind nulls the same six fields so the holder no longer points into
 * the view tree.
 */
package com.tortelin.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.tortelin.R;

public class LogisticsMsgListFragment$HeaderHolder$$ViewBinder<T extends LogisticsMsgListFragment.HeaderHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a missing id stops binding with an error naming the quoted
    // field, and later fields stay unset.
    view = finder.findRequiredView(source, R.id.tv_logistics_status, "field 'tv_logistics_status'");
    target.tv_logistics_status = finder.castView(view, R.id.tv_logistics_status, "field 'tv_logistics_status'");
    view = finder.findRequiredView(source, R.id.tv_logistics_from, "field 'tv_logistics_from'");
    target.tv_logistics_from = finder.castView(view, R.id.tv_logistics_from, "field 'tv_logistics_from'");
    view = finder.findRequiredView(source, R.id.tv_logistics_no, "field 'tv_logistics_no'");
    target.tv_logistics_no = finder.castView(view, R.id.tv_logistics_no, "field 'tv_logistics_no'");
    view = finder.findRequiredView(source, R.id.tv_logistics_phone, "field 'tv_logistics_phone'");
    target.tv_logistics_phone = finder.castView(view, R.id.tv_logistics_phone, "field 'tv_logistics_phone'");
    view = finder.findRequiredView(source, R.id.tv_logistics_status2, "field 'tv_logistics_status2'");
    target.tv_logistics_status2 = finder.castView(view, R.id.tv_logistics_status2, "field 'tv_logistics_status2'");
    view = finder.findRequiredView(source, R.id.iv_logo, "field 'iv_logo'");
    target.iv_logo = finder.castView(view, R.id.iv_logo, "field 'iv_logo'");
  }

  @Override public void unbind(T target) {
    // Clears exactly the fields that bind assigned, in the same order.
    target.tv_logistics_status = null;
    target.tv_logistics_from = null;
    target.tv_logistics_no = null;
    target.tv_logistics_phone = null;
    target.tv_logistics_status2 = null;
    target.iv_logo = null;
  }
}
