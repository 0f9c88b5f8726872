/*
 * Binds ResetPassWdActivity's two password fields by id. Taps on both the commit button and the
 * title back icon go to the same onClick(View), which receives the tapped view so the activity can
 * tell them apart. unbind clears only the two fields.
 */
package com.tortelin.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;

public class ResetPassWdActivity$$ViewBinder<T extends ResetPassWdActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edt_reset_pwd, "field 'edt_pwd'");
    target.edt_pwd = finder.castView(view, R.id.edt_reset_pwd, "field 'edt_pwd'");
    view = finder.findRequiredView(source, R.id.edt_reset_pwd_again, "field 'edt_pwd_again'");
    target.edt_pwd_again = finder.castView(view, R.id.edt_reset_pwd_again, "field 'edt_pwd_again'");
    view = finder.findRequiredView(source, R.id.tv_reset_pwd_commit, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back icon shares the commit button's handler; the activity branches on the id of p0.
    view = finder.findRequiredView(source, R.id.iv_title_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.edt_pwd = null;
    target.edt_pwd_again = null;
  }
}
