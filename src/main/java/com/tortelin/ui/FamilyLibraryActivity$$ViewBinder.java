/*
 * Connects the view fields and click handling of FamilyLibraryActivity to an inflated layout. bind
 * looks up each field's view by resource id through the ButterKnife Finder, casts it to the
 * field's declared type and assigns it. It also attaches click listeners to the two clickable
 * views. unbind nulls all fourteen fields that bind sets.
 */
package com.tortelin.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;
import com.tortelin.view.htextview.EvaporateTextView;

public class FamilyLibraryActivity$$ViewBinder<T extends com.tortelin.ui.FamilyLibraryActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for the two views that get both a field and a click listener, so the listener goes on
    // the same instance that was stored.
    View view;
    target.tv_book_height = (EvaporateTextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_book_height, "field 'tv_book_height'"), R.id.tv_book_height, "field 'tv_book_height'");
    target.tv_question = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_question, "field 'tv_question'"), R.id.tv_question, "field 'tv_question'");
    target.iv_book_cover = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_book_cover, "field 'iv_book_cover'"), R.id.iv_book_cover, "field 'iv_book_cover'");
    target.tv_book_name = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_book_name, "field 'tv_book_name'"), R.id.tv_book_name, "field 'tv_book_name'");
    target.tv_history_book_height = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_history_book_height, "field 'tv_history_book_height'"), R.id.tv_history_book_height, "field 'tv_history_book_height'");
    target.tv_book_list = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_book_list, "field 'tv_book_list'"), R.id.tv_book_list, "field 'tv_book_list'");
    target.tv_bottom = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_bottom, "field 'tv_bottom'"), R.id.tv_bottom, "field 'tv_bottom'");
    // No cast is needed here because the field is a plain View. The description names both the
    // field and onClick, so a failed lookup points at both bindings.
    view = (View) finder.findRequiredView(source, R.id.view_book_list_click_zone, "field 'view_book_list_click_zone' and method 'onClick'");
    target.view_book_list_click_zone = view;
    // DebouncingOnClickListener ignores repeated clicks that come in quick succession and passes
    // the rest through doClick to the activity's onClick. That method switches on the view id to
    // tell this zone from the add-book button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_last_add = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_last_add, "field 'tv_last_add'"), R.id.tv_last_add, "field 'tv_last_add'");
    target.rl_bottom = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_bottom, "field 'rl_bottom'"), R.id.rl_bottom, "field 'rl_bottom'");
    view = (View) finder.findRequiredView(source, R.id.btn_add_book, "field 'btn_add_book' and method 'onClick'");
    // Unlike the click zone, this field is a TextView, so the view already found is cast before it
    // is stored. The listener below is attached to that same view.
    target.btn_add_book = (TextView) finder.castView(view, R.id.btn_add_book, "field 'btn_add_book'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_animal = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_animal, "field 'iv_animal'"), R.id.iv_animal, "field 'iv_animal'");
    // The activity only shows and slides these two, so they are stored as plain View without a
    // cast.
    target.tv_book_stack = (View) finder.findRequiredView(source, R.id.tv_book_stack, "field 'tv_book_stack'");
    target.tv_cm = (View) finder.findRequiredView(source, R.id.tv_cm, "field 'tv_cm'");
  }

  /**
   * Clears only the fields. The click listeners stay attached to the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.tv_book_height = null;
    target.tv_question = null;
    target.iv_book_cover = null;
    target.tv_book_name = null;
    target.tv_history_book_height = null;
    target.tv_book_list = null;
    target.tv_bottom = null;
    target.view_book_list_click_zone = null;
    target.tv_last_add = null;
    target.rl_bottom = null;
    target.btn_add_book = null;
    target.iv_animal = null;
    target.tv_book_stack = null;
    target.tv_cm = null;
  }
}
