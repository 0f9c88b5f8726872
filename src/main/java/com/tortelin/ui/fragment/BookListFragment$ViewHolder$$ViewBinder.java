/*
 * Fills a book row holder's eight views from an inflated row layout, and nulls them in unbind. The
 * two image views and four text views are cast to their field types. The divider and the bottom
 * spacer are stored as plain Views because the fragment only toggles their visibility.
 * findRequiredView throws when an id is missing, so a row layout without any one of these ids
 * fails at bind time instead of returning a holder with empty fields.
 */
package com.tortelin.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.tortelin.R;

public class BookListFragment$ViewHolder$$ViewBinder<T extends BookListFragment.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_check, "field 'iv_check'");
    target.iv_check = finder.castView(view, R.id.iv_check, "field 'iv_check'");
    view = finder.findRequiredView(source, R.id.iv_cover, "field 'iv_cover'");
    target.iv_cover = finder.castView(view, R.id.iv_cover, "field 'iv_cover'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_author, "field 'tv_author'");
    target.tv_author = finder.castView(view, R.id.tv_author, "field 'tv_author'");
    view = finder.findRequiredView(source, R.id.tv_sale_price, "field 'tv_sale_price'");
    target.tv_sale_price = finder.castView(view, R.id.tv_sale_price, "field 'tv_sale_price'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tv_price'");
    target.tv_price = finder.castView(view, R.id.tv_price, "field 'tv_price'");
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    target.divider = view;
    view = finder.findRequiredView(source, R.id.view_bottom_space, "field 'view_bottom_space'");
    target.view_bottom_space = view;
  }

  @Override
  public void unbind(T target) {
    target.iv_check = null;
    target.iv_cover = null;
    target.tv_name = null;
    target.tv_author = null;
    target.tv_sale_price = null;
    target.tv_price = null;
    target.divider = null;
    target.view_bottom_space = null;
  }
}
