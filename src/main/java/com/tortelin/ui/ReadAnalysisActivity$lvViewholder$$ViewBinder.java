/*
 * Fills the six text fields of a ReadAnalysisActivity.lvViewholder from one row view by resource
 * id, and unbind nulls the same six. Every holder repeats these lookups against its own row, so a
 * row layout missing any id makes bind throw instead of leaving a field null.
 */
package com.tortelin.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tortelin.R;

public class ReadAnalysisActivity$lvViewholder$$ViewBinder<T extends ReadAnalysisActivity.lvViewholder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // tv_item_name comes first, followed by five fields whose suffixes yy, rz, fx, lj and pjcz
    // match the header text views bound in the activity's binder.
    target.tv_item_name = finder.castView((View) finder.findRequiredView(source, R.id.tv_read_adanlysis_item_name, "field 'tv_item_name'"), R.id.tv_read_adanlysis_item_name, "field 'tv_item_name'");
    target.tv_item_yy = finder.castView((View) finder.findRequiredView(source, R.id.tv_read_adanlysis_item_yy, "field 'tv_item_yy'"), R.id.tv_read_adanlysis_item_yy, "field 'tv_item_yy'");
    target.tv_item_rz = finder.castView((View) finder.findRequiredView(source, R.id.tv_read_adanlysis_item_rz, "field 'tv_item_rz'"), R.id.tv_read_adanlysis_item_rz, "field 'tv_item_rz'");
    target.tv_item_fx = finder.castView((View) finder.findRequiredView(source, R.id.tv_read_adanlysis_item_fx, "field 'tv_item_fx'"), R.id.tv_read_adanlysis_item_fx, "field 'tv_item_fx'");
    target.tv_item_lj = finder.castView((View) finder.findRequiredView(source, R.id.tv_read_adanlysis_item_lj, "field 'tv_item_lj'"), R.id.tv_read_adanlysis_item_lj, "field 'tv_item_lj'");
    target.tv_item_pjcz = finder.castView((View) finder.findRequiredView(source, R.id.tv_read_adanlysis_item_pjcz, "field 'tv_item_pjcz'"), R.id.tv_read_adanlysis_item_pjcz, "field 'tv_item_pjcz'");
  }

  /**
   * Clears all six references, leaving the holder with no hold on its row's views.
   */
  @Override
  public void unbind(T target) {
    target.tv_item_name = null;
    target.tv_item_yy = null;
    target.tv_item_rz = null;
    target.tv_item_fx = null;
    target.tv_item_lj = null;
    target.tv_item_pjcz = null;
  }
}
