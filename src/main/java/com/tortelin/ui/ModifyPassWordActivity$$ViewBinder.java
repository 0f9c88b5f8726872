/*
 * Binds the three password EditText fields of ModifyPassWordActivity to their layout views and
 * routes debounced taps on the confirm view to its onClick. unbind clears those field references.
 */
package com.tortelin.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;

public class ModifyPassWordActivity$$ViewBinder<T extends com.tortelin.ui.ModifyPassWordActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing from the layout; the description string names
    // the field in that error.
    view = finder.findRequiredView(source, R.id.edt_modify_psw_old, "field 'edtModifyPswOld'");
    target.edtModifyPswOld = finder.castView(view, R.id.edt_modify_psw_old, "field 'edtModifyPswOld'");
    view = finder.findRequiredView(source, R.id.edt_reset_psw, "field 'edtModifyPswNew'");
    target.edtModifyPswNew = finder.castView(view, R.id.edt_reset_psw, "field 'edtModifyPswNew'");
    view = finder.findRequiredView(source, R.id.edt_reset_psw_again, "field 'edtModifyPswNewAgain'");
    target.edtModifyPswNewAgain = finder.castView(view, R.id.edt_reset_psw_again, "field 'edtModifyPswNewAgain'");
    // The confirm view is not stored on the target, only given a listener, so unbind has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.tv_modify_psw_confirm, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.edtModifyPswOld = null;
    target.edtModifyPswNew = null;
    target.edtModifyPswNewAgain = null;
  }
}
