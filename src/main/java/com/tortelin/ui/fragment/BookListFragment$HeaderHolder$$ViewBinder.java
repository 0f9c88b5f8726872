/*
 * Fills a group header holder's check icon, name text and fold button from a header row view, and
 * nulls them again in unbind. The same three ids serve both the pinned header and every recycled
 * group row.
 */
package com.tortelin.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.tortelin.R;

public class BookListFragment$HeaderHolder$$ViewBinder<T extends BookListFragment.HeaderHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_check, "field 'iv_check'");
    target.iv_check = finder.castView(view, R.id.iv_check, "field 'iv_check'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.btn_fold, "field 'btn_fold'");
    target.btn_fold = finder.castView(view, R.id.btn_fold, "field 'btn_fold'");
  }

  @Override
  public void unbind(T target) {
    target.iv_check = null;
    target.tv_name = null;
    target.btn_fold = null;
  }
}
