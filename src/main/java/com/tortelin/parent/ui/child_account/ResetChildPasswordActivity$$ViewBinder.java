/*
 * Connects ResetChildPasswordActivity to its layout for ButterKnife. bind finds five views by id
 * and stores them in the activity's fields. It then attaches debouncing click listeners to the
 * back and confirm views, and both forward to the activity's single onClick, which switches on the
 * view id. findRequiredView reports the field or method description when an id is missing from the
 * source. unbind clears the five view fields but leaves the click listeners attached to their
 * views.
 */
package com.tortelin.parent.ui.child_account;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;

public class ResetChildPasswordActivity$$ViewBinder<T extends com.tortelin.parent.ui.child_account.ResetChildPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.riv_child_face, "field 'mRivChildFace'");
    target.mRivChildFace = finder.castView(view, R.id.riv_child_face, "field 'mRivChildFace'");
    view = finder.findRequiredView(source, R.id.tv_child_name, "field 'mTvChildName'");
    target.mTvChildName = finder.castView(view, R.id.tv_child_name, "field 'mTvChildName'");
    view = finder.findRequiredView(source, R.id.tv_child_account, "field 'mTvChildAccount'");
    target.mTvChildAccount = finder.castView(view, R.id.tv_child_account, "field 'mTvChildAccount'");
    view = finder.findRequiredView(source, R.id.edt_new_password, "field 'mEdtPasswordNew'");
    target.mEdtPasswordNew = finder.castView(view, R.id.edt_new_password, "field 'mEdtPasswordNew'");
    view = finder.findRequiredView(source, R.id.edt_sure_password, "field 'mEdtPasswordSure'");
    target.mEdtPasswordSure = finder.castView(view, R.id.edt_sure_password, "field 'mEdtPasswordSure'");
    // The back view and the confirm view share one handler, so onClick must handle both ids.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_sure, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the activity's references to the views; the listeners set in bind
    // remain.
    target.mRivChildFace = null;
    target.mTvChildName = null;
    target.mTvChildAccount = null;
    target.mEdtPasswordNew = null;
    target.mEdtPasswordSure = null;
  }
}
