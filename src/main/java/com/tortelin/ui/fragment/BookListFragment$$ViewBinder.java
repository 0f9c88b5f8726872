/*
 * Looks up the fragment's five bound views in the inflated layout and stores them in its fields,
 * then routes clicks on the select-all text, the cart button and the buy button to the fragment's
 * single onClick. Each click listener is a DebouncingOnClickListener, which filters out rapid
 * repeat clicks. findRequiredView throws if an id is absent from the layout, so every id here must
 * exist in that layout. unbind nulls the same fields after the view is gone, and bind must run
 * again before they are used.
 */
package com.tortelin.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;

public class BookListFragment$$ViewBinder<T extends BookListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.text_buy_all, "field 'text_buy_all' and method 'onClick'");
    target.text_buy_all = finder.castView(view, R.id.text_buy_all, "field 'text_buy_all'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_shopping_car, "field 'btn_shopping_car' and method 'onClick'");
    target.btn_shopping_car = finder.castView(view, R.id.btn_shopping_car, "field 'btn_shopping_car'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_price, "field 'text_price'");
    target.text_price = finder.castView(view, R.id.text_price, "field 'text_price'");
    view = finder.findRequiredView(source, R.id.text_money_save, "field 'text_money_save'");
    target.text_money_save = finder.castView(view, R.id.text_money_save, "field 'text_money_save'");
    // The buy button is only wired for clicks and is never stored, so unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.btn_buy, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.listView = null;
    target.text_buy_all = null;
    target.btn_shopping_car = null;
    target.text_price = null;
    target.text_money_save = null;
  }
}
