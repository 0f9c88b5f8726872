/*
 * Fills the three view fields of a VoiceNoteDialog from its inflated layout. bind looks up each id
 * in the source view and casts it to the field's type, and unbind later clears those same fields.
 */
package com.tortelin.view.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.tortelin.R;

public class VoiceNoteDialog$$ViewBinder<T extends VoiceNoteDialog> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView reports the quoted field name when the id is absent, so a layout that lacks
    // any of the three views stops binding.
    view = finder.findRequiredView(source, R.id.iv_read_voice_note_cancel, "field 'iv_cancel'");
    target.iv_cancel = finder.castView(view, R.id.iv_read_voice_note_cancel, "field 'iv_cancel'");
    view = finder.findRequiredView(source, R.id.tv_read_voice_note_to_write, "field 'tv_to_write'");
    target.tv_to_write = finder.castView(view, R.id.tv_read_voice_note_to_write, "field 'tv_to_write'");
    view = finder.findRequiredView(source, R.id.rl_voicenote, "field 'rl_voicenote'");
    target.rl_voicenote = finder.castView(view, R.id.rl_voicenote, "field 'rl_voicenote'");
  }

  @Override public void unbind(T target) {
    target.iv_cancel = null;
    target.tv_to_write = null;
    target.rl_voicenote = null;
  }
}
