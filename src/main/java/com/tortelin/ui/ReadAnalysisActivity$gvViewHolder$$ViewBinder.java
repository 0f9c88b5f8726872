/*
 * Binds the one view a ReadAnalysisActivity.gvViewHolder holds into bt_item_mon, looked up by the
 * type_c_time_item id, and unbind sets it back to null.
 */
package com.tortelin.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tortelin.R;

public class ReadAnalysisActivity$gvViewHolder$$ViewBinder<T extends ReadAnalysisActivity.gvViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.bt_item_mon = finder.castView((View) finder.findRequiredView(source, R.id.bt_read_analysis_type_c_time_item, "field 'bt_item_mon'"), R.id.bt_read_analysis_type_c_time_item, "field 'bt_item_mon'");
  }

  @Override
  public void unbind(T target) {
    target.bt_item_mon = null;
  }
}
