/*
 * Connects `BookListActivity`'s five annotated fields to views with matching ids. `bind` looks up
 * each id, which fails when a view is missing. It casts the pager and the two grade buttons, and
 * it gives both buttons a click listener that calls the activity's `onClick`. The debouncing
 * listener drops rapid repeated taps. `unbind` clears every field it set.
 */
package com.tortelin.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;

public class BookListActivity$$ViewBinder<T extends BookListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
    view = finder.findRequiredView(source, R.id.btn_cur_grade, "field 'btn_cur_grade' and method 'onClick'");
    target.btn_cur_grade = finder.castView(view, R.id.btn_cur_grade, "field 'btn_cur_grade'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_other_grade, "field 'btn_other_grade' and method 'onClick'");
    target.btn_other_grade = finder.castView(view, R.id.btn_other_grade, "field 'btn_other_grade'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    // `indicator` and `ll_tab` are plain `View`s, so no cast is needed.
    target.indicator = view;
    view = finder.findRequiredView(source, R.id.ll_tab, "field 'll_tab'");
    target.ll_tab = view;
  }

  @Override
  public void unbind(T target) {
    target.viewpager = null;
    target.btn_cur_grade = null;
    target.btn_other_grade = null;
    target.indicator = null;
    target.ll_tab = null;
  }
}
