/*
 * Connects FindPassWordActivity's layout to its fields: bind looks up each required view by id,
 * casts it and stores it in the matching field, including the countdown button used to request a
 * code. Clicks on that button and on the next-step view both go to the activity's onClick, which
 * tells them apart by id. unbind nulls the five fields only, and the listeners stay on the views.
 */
package com.tortelin.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;
import com.tortelin.view.CountDownButton;

public class FindPassWordActivity$$ViewBinder<T extends FindPassWordActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edt_findpasswd_mobile, "field 'edt_mobile'");
    target.edt_mobile = (EditText) finder.castView(view, R.id.edt_findpasswd_mobile, "field 'edt_mobile'");
    view = finder.findRequiredView(source, R.id.iamge_findpasswd_del, "field 'iamge_del'");
    target.iamge_del = (ImageView) finder.castView(view, R.id.iamge_findpasswd_del, "field 'iamge_del'");
    view = finder.findRequiredView(source, R.id.tv_findvpasswd_code, "field 'tv_code'");
    target.tv_code = (TextView) finder.castView(view, R.id.tv_findvpasswd_code, "field 'tv_code'");
    view = finder.findRequiredView(source, R.id.edt_findpasswd_code, "field 'edt_code'");
    target.edt_code = (EditText) finder.castView(view, R.id.edt_findpasswd_code, "field 'edt_code'");
    // This view is both a field and a click source, so it is cast and stored first and then given
    // the debounced listener.
    view = finder.findRequiredView(source, R.id.btn_findpasswd_verification_code, "field 'btn_code' and method 'onClick'");
    target.btn_code = (CountDownButton) finder.castView(view, R.id.btn_findpasswd_verification_code, "field 'btn_code'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The next-step view has no field; only its click is bound.
    view = finder.findRequiredView(source, R.id.tv_findpasswd_next, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.edt_mobile = null;
    target.iamge_del = null;
    target.tv_code = null;
    target.edt_code = null;
    target.btn_code = null;
  }
}
