/*
 * Binds the activity's et_note field to the view with id et_write_char_note, through the finder's
 * required lookup and cast, and sets it back to null in unbind.
 */
package com.tortelin.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.tortelin.R;
import com.tortelin.view.NoPasteEditText;

public class ReadWriteCharNoteActivity$$ViewBinder<T extends ReadWriteCharNoteActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.et_write_char_note, "field 'et_note'");
    target.et_note = (NoPasteEditText) finder.castView(view, R.id.et_write_char_note, "field 'et_note'");
  }

  @Override
  public void unbind(T target) {
    target.et_note = null;
  }
}
