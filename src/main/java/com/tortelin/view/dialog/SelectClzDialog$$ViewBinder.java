/*
 * Connects SelectClzDialog to its layout views: bind looks up each required view by id under
 * source, stores the grade and class tabs, both indicators and the list in the target's fields,
 * and sends clicks on the grade tab, class tab and close button to the target's single onClick.
 * unbind clears the stored fields, while the click listeners stay on the views.
 */
package com.tortelin.view.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;

public class SelectClzDialog$$ViewBinder<T extends SelectClzDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_grade, "field 'btn_grade' and method 'onClick'");
    target.btn_grade = finder.castView(view, R.id.btn_grade, "field 'btn_grade'");
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one has been
    // handled, so a fast double tap reaches onClick once and the list is rebuilt once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_clz, "field 'btn_clz' and method 'onClick'");
    target.btn_clz = finder.castView(view, R.id.btn_clz, "field 'btn_clz'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.indicator_clz = finder.findRequiredView(source, R.id.indicator_clz, "field 'indicator_clz'");
    target.indicator_grade = finder.findRequiredView(source, R.id.indicator_grade, "field 'indicator_grade'");
    target.rcv = finder.castView((View) finder.findRequiredView(source, R.id.rcv, "field 'rcv'"), R.id.rcv, "field 'rcv'");
    // The close button is wired only for clicks and no field holds it, which is why unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_close, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.btn_grade = null;
    target.btn_clz = null;
    target.indicator_clz = null;
    target.indicator_grade = null;
    target.rcv = null;
  }
}
