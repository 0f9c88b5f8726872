/*
 * Binds the views of RecordVoiceNoteActivity to its fields and routes their touch and click events
 * to the activity's onTouch and onClick. bind looks up every view by id, casts it into its field,
 * and attaches listeners to the views that have handlers. unbind sets the same fields back to null
 * afterwards.
 */
package com.tortelin.ui;

import android.view.MotionEvent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;

/**
 * T may be the activity or any subclass, so the fields and handlers are reached through the
 * target's static type.
 */
public class RecordVoiceNoteActivity$$ViewBinder<T extends com.tortelin.ui.RecordVoiceNoteActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is not found under source, so a layout missing any of these
   * views fails here rather than later with a null field. The quoted description string only
   * appears in that error message.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_text_container, "field 'll_text_container'");
    target.ll_text_container = finder.castView(view, R.id.ll_text_container, "field 'll_text_container'");
    // The scroll view's touch listener returns whatever the activity's onTouch returns, so the
    // activity decides whether each touch is consumed before the scroll view sees it.
    view = finder.findRequiredView(source, R.id.scrollview, "field 'scrollView' and method 'onTouch'");
    target.scrollView = finder.castView(view, R.id.scrollview, "field 'scrollView'");
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_text1, "field 'rl_text1' and method 'onClick'");
    target.rl_text1 = finder.castView(view, R.id.rl_text1, "field 'rl_text1'");
    // DebouncingOnClickListener drops repeated clicks that arrive before it re-enables itself, so
    // rapid taps reach onClick once. Every click binding here forwards to the same onClick, which
    // switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_text2, "field 'rl_text2'");
    target.rl_text2 = finder.castView(view, R.id.rl_text2, "field 'rl_text2'");
    view = finder.findRequiredView(source, R.id.tv_text1, "field 'tv_text1'");
    target.tv_text1 = finder.castView(view, R.id.tv_text1, "field 'tv_text1'");
    view = finder.findRequiredView(source, R.id.tv_text2, "field 'tv_text2'");
    target.tv_text2 = finder.castView(view, R.id.tv_text2, "field 'tv_text2'");
    view = finder.findRequiredView(source, R.id.tv_text3, "field 'tv_text3' and method 'onClick'");
    target.tv_text3 = finder.castView(view, R.id.tv_text3, "field 'tv_text3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_text4, "field 'tv_text4'");
    target.tv_text4 = finder.castView(view, R.id.tv_text4, "field 'tv_text4'");
    view = finder.findRequiredView(source, R.id.rl_bottom, "field 'rl_bottom'");
    target.rl_bottom = finder.castView(view, R.id.rl_bottom, "field 'rl_bottom'");
    view = finder.findRequiredView(source, R.id.btn_record, "field 'btn_record'");
    target.btn_record = finder.castView(view, R.id.btn_record, "field 'btn_record'");
    view = finder.findRequiredView(source, R.id.btn_play_record, "field 'btn_play_record' and method 'onClick'");
    target.btn_play_record = finder.castView(view, R.id.btn_play_record, "field 'btn_play_record'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The view id is btn_submit but the field is btn_finish, so the activity sees this button as
    // btn_finish while its click arrives under R.id.btn_submit.
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btn_finish' and method 'onClick'");
    target.btn_finish = finder.castView(view, R.id.btn_submit, "field 'btn_finish'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_bubble, "field 'rl_bubble' and method 'onClick'");
    target.rl_bubble = finder.castView(view, R.id.rl_bubble, "field 'rl_bubble'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_bubble, "field 'tv_bubble'");
    target.tv_bubble = finder.castView(view, R.id.tv_bubble, "field 'tv_bubble'");
    view = finder.findRequiredView(source, R.id.iv_bubble_point, "field 'iv_bubble_point'");
    target.iv_bubble_point = finder.castView(view, R.id.iv_bubble_point, "field 'iv_bubble_point'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
    view = finder.findRequiredView(source, R.id.tv_text_page, "field 'tv_page' and method 'onClick'");
    target.tv_page = finder.castView(view, R.id.tv_text_page, "field 'tv_page'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_to_write_char_note, "field 'iv_to_write_char' and method 'onClick'");
    target.iv_to_write_char = finder.castView(view, R.id.iv_to_write_char_note, "field 'iv_to_write_char'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_book_cover, "field 'iv_book_cover'");
    target.iv_book_cover = finder.castView(view, R.id.iv_book_cover, "field 'iv_book_cover'");
    view = finder.findRequiredView(source, R.id.tv_book_name, "field 'tv_book_name'");
    target.tv_book_name = finder.castView(view, R.id.tv_book_name, "field 'tv_book_name'");
    view = finder.findRequiredView(source, R.id.tv_book_author, "field 'tv_book_author'");
    target.tv_book_author = finder.castView(view, R.id.tv_book_author, "field 'tv_book_author'");
    view = finder.findRequiredView(source, R.id.rl_book_info, "field 'rl_book_info' and method 'onClick'");
    target.rl_book_info = finder.castView(view, R.id.rl_book_info, "field 'rl_book_info'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The title's right image and rl_container get a click handler but no field, which is why
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.iv_title_right, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // rl_container clicks reach onClick, which has no case for that id, so they only run the
    // checks done before its switch.
    view = finder.findRequiredView(source, R.id.rl_container, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the listeners set in bind stay attached to the views and still
   * hold the target.
   */
  @Override public void unbind(T target) {
    target.ll_text_container = null;
    target.scrollView = null;
    target.rl_text1 = null;
    target.rl_text2 = null;
    target.tv_text1 = null;
    target.tv_text2 = null;
    target.tv_text3 = null;
    target.tv_text4 = null;
    target.rl_bottom = null;
    target.btn_record = null;
    target.btn_play_record = null;
    target.btn_finish = null;
    target.rl_bubble = null;
    target.tv_bubble = null;
    target.iv_bubble_point = null;
    target.progress = null;
    target.tv_page = null;
    target.iv_to_write_char = null;
    target.iv_book_cover = null;
    target.tv_book_name = null;
    target.tv_book_author = null;
    target.rl_book_info = null;
  }
}
