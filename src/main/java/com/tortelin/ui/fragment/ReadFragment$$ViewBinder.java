/*
 * Connects ReadFragment's view fields and click handling to an inflated layout. bind looks up each
 * view by resource id in the given source and stores it in the matching target field, casting it
 * when the field is declared narrower than View. Every clickable view sends its clicks to the
 * fragment's single onClick method, which tells them apart by id. unbind sets the same fields back
 * to null, so the fragment drops its view references; until bind runs, those fields stay null.
 */
package com.tortelin.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;

public class ReadFragment$$ViewBinder<T extends com.tortelin.ui.fragment.ReadFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The description string is what findRequiredView reports when the id is missing from the
    // layout, so a failed lookup names the field it was meant for.
    target.divider_title = finder.findRequiredView(source, R.id.divider_title, "field 'divider_title'");
    // castView converts the found View to the field's declared type, YdjyScrollView here. The id
    // and description are passed again so that a type mismatch is reported against the same field.
    target.scrollview = finder.castView(finder.<View>findRequiredView(source, R.id.scrollview, "field 'scrollview'"), R.id.scrollview, "field 'scrollview'");
    target.swipe_refresh = finder.castView(finder.<View>findRequiredView(source, R.id.swipe_refresh, "field 'swipe_refresh'"), R.id.swipe_refresh, "field 'swipe_refresh'");
    target.bg_status_bar = finder.findRequiredView(source, R.id.bg_status_bar, "field 'bg_status_bar'");
    // view is reused for each view that needs both a field and a listener, so the listener goes on
    // the same instance that was stored in the field.
    View view;
    view = finder.findRequiredView(source, R.id.rl_reading_title, "field 'rl_reading_title' and method 'onClick'");
    target.rl_reading_title = view;
    // DebouncingOnClickListener drops clicks that arrive before its debounce resets, so a burst of
    // taps reaches onClick only once. doClick passes the clicked view on, so onClick can switch on
    // its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The read-task covers are both stored and clickable; onClick maps each one to task index 0, 1
    // or 2.
    view = finder.findRequiredView(source, R.id.iv_read_task_01, "field 'iv_read_task_01' and method 'onClick'");
    target.iv_read_task_01 = finder.castView(view, R.id.iv_read_task_01, "field 'iv_read_task_01'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_read_task_02, "field 'iv_read_task_02' and method 'onClick'");
    target.iv_read_task_02 = finder.castView(view, R.id.iv_read_task_02, "field 'iv_read_task_02'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_read_task_03, "field 'iv_read_task_03' and method 'onClick'");
    target.iv_read_task_03 = finder.castView(view, R.id.iv_read_task_03, "field 'iv_read_task_03'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The book rows, the no-book labels and the three name views get no listener. The fragment
    // only shows or hides the no-book labels, or sets text on the name views.
    target.rl_read_book_01 = finder.findRequiredView(source, R.id.rl_read_book_01, "field 'rl_read_book_01'");
    target.rl_read_book_02 = finder.findRequiredView(source, R.id.rl_read_book_02, "field 'rl_read_book_02'");
    target.rl_read_book_03 = finder.findRequiredView(source, R.id.rl_read_book_03, "field 'rl_read_book_03'");
    target.tv_no_book_01 = finder.findRequiredView(source, R.id.tv_no_book_01, "field 'tv_no_book_01'");
    target.tv_no_book_02 = finder.findRequiredView(source, R.id.tv_no_book_02, "field 'tv_no_book_02'");
    target.tv_no_book_03 = finder.findRequiredView(source, R.id.tv_no_book_03, "field 'tv_no_book_03'");
    target.tv_name1 = finder.castView(finder.<View>findRequiredView(source, R.id.tv_name1, "field 'tv_name1'"), R.id.tv_name1, "field 'tv_name1'");
    target.tv_name2 = finder.castView(finder.<View>findRequiredView(source, R.id.tv_name2, "field 'tv_name2'"), R.id.tv_name2, "field 'tv_name2'");
    target.tv_name3 = finder.castView(finder.<View>findRequiredView(source, R.id.tv_name3, "field 'tv_name3'"), R.id.tv_name3, "field 'tv_name3'");
    // btn_book_recommend is kept as a plain View because the fragment only needs its id for click
    // dispatch.
    view = finder.findRequiredView(source, R.id.btn_book_recommend, "field 'btn_book_recommend' and method 'onClick'");
    target.btn_book_recommend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_guess_like_01, "field 'iv_guess_like_01' and method 'onClick'");
    target.iv_guess_like_01 = finder.castView(view, R.id.iv_guess_like_01, "field 'iv_guess_like_01'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_guess_like_02, "field 'iv_guess_like_02' and method 'onClick'");
    target.iv_guess_like_02 = finder.castView(view, R.id.iv_guess_like_02, "field 'iv_guess_like_02'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_guess_like_03, "field 'iv_guess_like_03' and method 'onClick'");
    target.iv_guess_like_03 = finder.castView(view, R.id.iv_guess_like_03, "field 'iv_guess_like_03'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_guess_like_04, "field 'iv_guess_like_04' and method 'onClick'");
    target.iv_guess_like_04 = finder.castView(view, R.id.iv_guess_like_04, "field 'iv_guess_like_04'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // read_dynamics is both clickable and cast to ImageEntryView, because the fragment also sets
    // its bubble.
    view = finder.findRequiredView(source, R.id.read_dynamics, "field 'read_dynamics' and method 'onClick'");
    target.read_dynamics = finder.castView(view, R.id.read_dynamics, "field 'read_dynamics'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_name = finder.castView(finder.<View>findRequiredView(source, R.id.tv_name, "field 'tv_name'"), R.id.tv_name, "field 'tv_name'");
    // btn_grade_book only gets a listener and no field holds it, which is why unbind has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.btn_grade_book, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears each of the 24 fields set in bind; the click listeners are left on the views
   * themselves.
   */
  @Override
  public void unbind(T target) {
    target.divider_title = null;
    target.scrollview = null;
    target.swipe_refresh = null;
    target.bg_status_bar = null;
    target.rl_reading_title = null;
    target.iv_read_task_01 = null;
    target.iv_read_task_02 = null;
    target.iv_read_task_03 = null;
    target.rl_read_book_01 = null;
    target.rl_read_book_02 = null;
    target.rl_read_book_03 = null;
    target.tv_no_book_01 = null;
    target.tv_no_book_02 = null;
    target.tv_no_book_03 = null;
    target.tv_name1 = null;
    target.tv_name2 = null;
    target.tv_name3 = null;
    target.btn_book_recommend = null;
    target.iv_guess_like_01 = null;
    target.iv_guess_like_02 = null;
    target.iv_guess_like_03 = null;
    target.iv_guess_like_04 = null;
    target.read_dynamics = null;
    target.tv_name = null;
  }
}
