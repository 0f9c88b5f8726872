/*
 * Connects ResetChildPwdActivity to its layout. bind looks up five views by id, casts each into
 * the matching field of the target, and sends taps on the confirm button to the target's
 * no-argument onClick. unbind clears those fields again.
 */
package com.tortelin.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;

public class ResetChildPwdActivity$$ViewBinder<T extends ResetChildPwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at once when the id is absent from the layout, and the quoted text
    // names the field it was meant for.
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'iv_avatar'");
    target.iv_avatar = finder.castView(view, R.id.iv_avatar, "field 'iv_avatar'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_child_id, "field 'tv_child_id'");
    target.tv_child_id = finder.castView(view, R.id.tv_child_id, "field 'tv_child_id'");
    view = finder.findRequiredView(source, R.id.edt_reset_psw, "field 'edtResetPsw'");
    target.edtResetPsw = finder.castView(view, R.id.edt_reset_psw, "field 'edtResetPsw'");
    view = finder.findRequiredView(source, R.id.edt_reset_psw_again, "field 'edtResetPswAgain'");
    target.edtResetPswAgain = finder.castView(view, R.id.edt_reset_psw_again, "field 'edtResetPswAgain'");
    view = finder.findRequiredView(source, R.id.tv_reset_psw_confirm, "method 'onClick'");
    // The debouncing listener drops repeat taps that arrive before it re-enables itself, so a
    // quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared here; the listener set in bind stays on the confirm
    // button.
    target.iv_avatar = null;
    target.tv_name = null;
    target.tv_child_id = null;
    target.edtResetPsw = null;
    target.edtResetPswAgain = null;
  }
}
