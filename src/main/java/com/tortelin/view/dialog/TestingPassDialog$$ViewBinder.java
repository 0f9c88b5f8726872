/*
 * Wires a TestingPassDialog to its inflated layout through ButterKnife. bind looks up twelve
 * required views by id and stores them in the dialog's fields, casting the root and the three
 * TextViews to their declared types. It attaches debounced click listeners to the detail and back
 * buttons that forward to the dialog's onClick. unbind nulls every field that bind set. bind has
 * to run after setContentView, since any missing id makes the lookup throw.
 */
package com.tortelin.view.dialog;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;

public class TestingPassDialog$$ViewBinder<T extends com.tortelin.view.dialog.TestingPassDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_root, "field 'rl_root'");
    // castView casts the found view to the field's declared type, here RelativeLayout, and uses
    // the description string in the error if the cast fails.
    target.rl_root = finder.castView(view, R.id.rl_root, "field 'rl_root'");
    view = finder.findRequiredView(source, R.id.iv_light_left, "field 'iv_light_left'");
    target.iv_light_left = view;
    view = finder.findRequiredView(source, R.id.iv_light_right, "field 'iv_light_right'");
    target.iv_light_right = view;
    view = finder.findRequiredView(source, R.id.rl_container, "field 'rl_container'");
    target.rl_container = view;
    view = finder.findRequiredView(source, R.id.iv_leaf, "field 'iv_leaf'");
    target.iv_leaf = view;
    view = finder.findRequiredView(source, R.id.iv_three_star, "field 'iv_three_star'");
    target.iv_three_star = view;
    view = finder.findRequiredView(source, R.id.iv_perfect, "field 'iv_perfect'");
    target.iv_perfect = view;
    view = finder.findRequiredView(source, R.id.btn_detail, "field 'btn_detail' and method 'onClick'");
    target.btn_detail = view;
    // The debouncing listener ignores a tap that arrives before the previous one is handled, so
    // one press cannot fire a callback and dismiss twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btn_back' and method 'onClick'");
    target.btn_back = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_score, "field 'tv_score'");
    target.tv_score = finder.castView(view, R.id.tv_score, "field 'tv_score'");
    // These two TextViews receive the name column and the score column that the dialog's setData
    // builds.
    view = finder.findRequiredView(source, R.id.tv_score_change_left, "field 'tv_score_change_left'");
    target.tv_score_change_left = finder.castView(view, R.id.tv_score_change_left, "field 'tv_score_change_left'");
    view = finder.findRequiredView(source, R.id.tv_score_change_right, "field 'tv_score_change_right'");
    target.tv_score_change_right = finder.castView(view, R.id.tv_score_change_right, "field 'tv_score_change_right'");
  }

  /**
   * Clears the same twelve fields that bind assigned.
   */
  @Override public void unbind(T target) {
    target.rl_root = null;
    target.iv_light_left = null;
    target.iv_light_right = null;
    target.rl_container = null;
    target.iv_leaf = null;
    target.iv_three_star = null;
    target.iv_perfect = null;
    target.btn_detail = null;
    target.btn_back = null;
    target.tv_score = null;
    target.tv_score_change_left = null;
    target.tv_score_change_right = null;
  }
}
