/*
 * Wires a TestingFailDialog to its inflated layout through ButterKnife. bind looks up each
 * required view by id and stores it in the dialog's package-private fields, casting where a field
 * has a specific type. It also gives the two buttons debounced click listeners that forward to the
 * dialog's onClick. unbind clears every field that bind set, so the dialog stops holding view
 * references. bind must run after the content view is set, because each lookup fails when its id
 * is absent.
 */
package com.tortelin.view.dialog;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;

public class TestingFailDialog$$ViewBinder<T extends com.tortelin.view.dialog.TestingFailDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing, and the description string names the field
    // in that error.
    view = finder.findRequiredView(source, R.id.rl_root, "field 'rl_root'");
    target.rl_root = finder.castView(view, R.id.rl_root, "field 'rl_root'");
    view = finder.findRequiredView(source, R.id.rl_container, "field 'rl_container'");
    target.rl_container = view;
    view = finder.findRequiredView(source, R.id.iv_leaf, "field 'iv_leaf'");
    target.iv_leaf = view;
    view = finder.findRequiredView(source, R.id.iv_star_l, "field 'iv_star_l'");
    target.iv_star_l = view;
    view = finder.findRequiredView(source, R.id.iv_star_m, "field 'iv_star_m'");
    target.iv_star_m = view;
    view = finder.findRequiredView(source, R.id.iv_star_r, "field 'iv_star_r'");
    target.iv_star_r = view;
    view = finder.findRequiredView(source, R.id.iv_fail, "field 'iv_fail'");
    target.iv_fail = view;
    view = finder.findRequiredView(source, R.id.btn_detail, "field 'btn_detail' and method 'onClick'");
    target.btn_detail = view;
    // DebouncingOnClickListener drops a tap that arrives before the previous one is handled, so a
    // quick double press cannot run onClick, and therefore dismiss, twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The layout id btn_submit backs the field btn_retry; the dialog's onClick switches on
    // R.id.btn_submit to call onRetry.
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btn_retry' and method 'onClick'");
    target.btn_retry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_score, "field 'tv_score'");
    target.tv_score = finder.castView(view, R.id.tv_score, "field 'tv_score'");
  }

  /**
   * Nulls the same ten fields that bind assigned.
   */
  @Override public void unbind(T target) {
    target.rl_root = null;
    target.rl_container = null;
    target.iv_leaf = null;
    target.iv_star_l = null;
    target.iv_star_m = null;
    target.iv_star_r = null;
    target.iv_fail = null;
    target.btn_detail = null;
    target.btn_retry = null;
    target.tv_score = null;
  }
}
