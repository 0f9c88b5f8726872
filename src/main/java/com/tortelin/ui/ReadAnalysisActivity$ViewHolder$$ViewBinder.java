/*
 * Binds the three views of a ReadAnalysisActivity.ViewHolder (a head text, a choice image and the
 * item container) by resource id, and unbind nulls the same three fields.
 */
package com.tortelin.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tortelin.R;

public class ReadAnalysisActivity$ViewHolder$$ViewBinder<T extends ReadAnalysisActivity.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id must be present inside source, the view this holder is bound against, or
   * findRequiredView throws naming the quoted field.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.tv_pop_head = finder.castView((View) finder.findRequiredView(source, R.id.tv_pop_read_head_title, "field 'tv_pop_head'"), R.id.tv_pop_read_head_title, "field 'tv_pop_head'");
    target.iv_pop_choice = finder.castView((View) finder.findRequiredView(source, R.id.iv_pop_read_head_choice, "field 'iv_pop_choice'"), R.id.iv_pop_read_head_choice, "field 'iv_pop_choice'");
    target.rl_read_task_item = finder.castView((View) finder.findRequiredView(source, R.id.rl_read_task_item, "field 'rl_read_task_item'"), R.id.rl_read_task_item, "field 'rl_read_task_item'");
  }

  @Override
  public void unbind(T target) {
    target.tv_pop_head = null;
    target.iv_pop_choice = null;
    target.rl_read_task_item = null;
  }
}
