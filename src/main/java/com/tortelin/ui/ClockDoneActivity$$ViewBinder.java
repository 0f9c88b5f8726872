/*
 * Copies views out of an inflated layout into the twelve view fields of a ClockDoneActivity, and
 * clears them again. bind looks up each resource id through the ButterKnife finder, which fails
 * when the view is absent, and casts it to the field's declared type. unbind sets each of those
 * fields back to null, so the activity no longer holds the views.
 */
package com.tortelin.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tortelin.R;

public class ClockDoneActivity$$ViewBinder<T extends ClockDoneActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines finds a view by id, then casts it. The quoted text names the target field
   * and appears in the finder's error, so it follows the field name rather than the id: for
   * example, tv_clock_done_time fills tv_time.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_clock_done, "field 'll_clock_done'");
    target.ll_clock_done = finder.castView(view, R.id.ll_clock_done, "field 'll_clock_done'");
    view = finder.findRequiredView(source, R.id.rl_container, "field 'rl_container'");
    // rl_container is declared as a plain View, so no cast is needed.
    target.rl_container = view;
    view = finder.findRequiredView(source, R.id.image_me_head, "field 'imageMeHead'");
    target.imageMeHead = finder.castView(view, R.id.image_me_head, "field 'imageMeHead'");
    view = finder.findRequiredView(source, R.id.iv_clock_done_pic, "field 'iv_clock_done_pic'");
    target.iv_clock_done_pic = finder.castView(view, R.id.iv_clock_done_pic, "field 'iv_clock_done_pic'");
    view = finder.findRequiredView(source, R.id.tv_clock_done_time, "field 'tv_time'");
    target.tv_time = finder.castView(view, R.id.tv_clock_done_time, "field 'tv_time'");
    view = finder.findRequiredView(source, R.id.tv_clock_done_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_clock_done_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_clock_done_school, "field 'tv_school'");
    target.tv_school = finder.castView(view, R.id.tv_clock_done_school, "field 'tv_school'");
    view = finder.findRequiredView(source, R.id.tv_clock_done_text, "field 'tv_text'");
    target.tv_text = finder.castView(view, R.id.tv_clock_done_text, "field 'tv_text'");
    view = finder.findRequiredView(source, R.id.iv_clock_done_pic_text, "field 'iv_done_pic_text'");
    target.iv_done_pic_text = finder.castView(view, R.id.iv_clock_done_pic_text, "field 'iv_done_pic_text'");
    view = finder.findRequiredView(source, R.id.iv_clock_done_add_one, "field 'iv_add_one'");
    target.iv_add_one = finder.castView(view, R.id.iv_clock_done_add_one, "field 'iv_add_one'");
    view = finder.findRequiredView(source, R.id.tv_clock_all_day, "field 'tv_all_day'");
    target.tv_all_day = finder.castView(view, R.id.tv_clock_all_day, "field 'tv_all_day'");
    view = finder.findRequiredView(source, R.id.tv_clock_continuous_day, "field 'tv_continuous_day'");
    target.tv_continuous_day = finder.castView(view, R.id.tv_clock_continuous_day, "field 'tv_continuous_day'");
  }

  /**
   * Must null the same fields that bind sets. A field bound above but left out here keeps its view
   * reachable after unbinding.
   */
  @Override public void unbind(T target) {
    target.ll_clock_done = null;
    target.rl_container = null;
    target.imageMeHead = null;
    target.iv_clock_done_pic = null;
    target.tv_time = null;
    target.tv_name = null;
    target.tv_school = null;
    target.tv_text = null;
    target.iv_done_pic_text = null;
    target.iv_add_one = null;
    target.tv_all_day = null;
    target.tv_continuous_day = null;
  }
}
