/*
 * Looks up the three views the voice book activity needs by id and stores them in its fields. It
 * also attaches a debouncing click listener to the back button that forwards to the activity's
 * onClick. unbind clears those three fields again.
 */
package com.tortelin.parent.ui.voice_book;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;

public class VoiceBookActivity$$ViewBinder<T extends VoiceBookActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.srl_voice_book, "field 'mSrlVoiceBook'");
    target.mSrlVoiceBook = finder.castView(view, R.id.srl_voice_book, "field 'mSrlVoiceBook'");
    view = finder.findRequiredView(source, R.id.rv_voice_book, "field 'mRvVoiceBook'");
    target.mRvVoiceBook = finder.castView(view, R.id.rv_voice_book, "field 'mRvVoiceBook'");
    view = finder.findRequiredView(source, R.id.lsv_voice_book, "field 'mLsvVoiceBook'");
    target.mLsvVoiceBook = finder.castView(view, R.id.lsv_voice_book, "field 'mLsvVoiceBook'");
    // The back button is only looked up to attach the listener; no field keeps it, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mSrlVoiceBook = null;
    target.mRvVoiceBook = null;
    target.mLsvVoiceBook = null;
  }
}
