/*
 * Connects the views of the voice-reading screen to fields of the target activity and routes four
 * of them to its click handler. bind finds each required view by id in the given source, casts it
 * into the matching field, and attaches a listener that forwards clicks to target.onClick on the
 * menu area and the play, next and previous buttons. unbind clears the same ten fields to null, so
 * it belongs after bind for the same target.
 */
package com.tortelin.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;
import com.tortelin.view.CircularSeekBar;

public class VoiceReadActivity$$ViewBinder<T extends VoiceReadActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each click listener must be attached right after
    // its own view is found and before the next lookup overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.image_voiceread_bookcover, "field 'image_bookcover'");
    target.image_bookcover = finder.castView(view, R.id.image_voiceread_bookcover, "field 'image_bookcover'");
    view = finder.findRequiredView(source, R.id.tv_voiceread_read_minute, "field 'tv_readminute'");
    target.tv_readminute = finder.castView(view, R.id.tv_voiceread_read_minute, "field 'tv_readminute'");
    view = finder.findRequiredView(source, R.id.tv_voiceread_total_minute, "field 'tv_totalminute'");
    target.tv_totalminute = finder.castView(view, R.id.tv_voiceread_total_minute, "field 'tv_totalminute'");
    // The description string names both the field and the method, and it is the text reported if
    // the required view is missing from the layout.
    view = finder.findRequiredView(source, R.id.rl_voiceread_menu, "field 'rl_readmenu' and method 'onClick'");
    target.rl_readmenu = finder.castView(view, R.id.rl_voiceread_menu, "field 'rl_readmenu'");
    // DebouncingOnClickListener drops clicks that come in quick succession, so a burst of taps
    // reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_voiceread, "field 'rl_voiceread'");
    target.rl_voiceread = finder.castView(view, R.id.rl_voiceread, "field 'rl_voiceread'");
    view = finder.findRequiredView(source, R.id.image_voice_play_or_pause, "field 'image_play' and method 'onClick'");
    target.image_play = finder.castView(view, R.id.image_voice_play_or_pause, "field 'image_play'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.image_voice_next, "field 'image_next' and method 'onClick'");
    target.image_next = finder.castView(view, R.id.image_voice_next, "field 'image_next'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.image_voice_last, "field 'image_last' and method 'onClick'");
    target.image_last = finder.castView(view, R.id.image_voice_last, "field 'image_last'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    // The seek bar gets no listener here because the activity attaches its own seek listener in
    // initView.
    view = finder.findRequiredView(source, R.id.csb, "field 'circularSeekBar'");
    target.circularSeekBar = finder.castView(view, R.id.csb, "field 'circularSeekBar'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
  }

  @Override
  public void unbind(T target) {
    // Setting every bound field to null lets the activity stop holding views from a layout that is
    // being torn down.
    target.image_bookcover = null;
    target.tv_readminute = null;
    target.tv_totalminute = null;
    target.rl_readmenu = null;
    target.rl_voiceread = null;
    target.image_play = null;
    target.image_next = null;
    target.image_last = null;
    target.circularSeekBar = null;
    target.tv_title = null;
  }
}
