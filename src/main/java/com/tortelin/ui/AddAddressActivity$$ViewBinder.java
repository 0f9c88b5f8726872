/*
 * Binds the address form's five views for an AddAddressActivity. bind looks up each view by id in
 * the source, casts it to the field's type and stores it on the target. The quoted text names the
 * field in ButterKnife's error if that id is missing from the layout. unbind clears the same five
 * fields.
 */
package com.tortelin.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.tortelin.R;

public class AddAddressActivity$$ViewBinder<T extends AddAddressActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, because each view is stored on the target right after
    // it is found.
    View view;
    view = finder.findRequiredView(source, R.id.et_add_address_name, "field 'mEtAddAddressName'");
    target.mEtAddAddressName = finder.castView(view, R.id.et_add_address_name, "field 'mEtAddAddressName'");
    view = finder.findRequiredView(source, R.id.et_add_address_phone, "field 'mEtAddAddressPhone'");
    target.mEtAddAddressPhone = finder.castView(view, R.id.et_add_address_phone, "field 'mEtAddAddressPhone'");
    view = finder.findRequiredView(source, R.id.tv_add_address_location, "field 'mTvAddAddressLocation'");
    target.mTvAddAddressLocation = finder.castView(view, R.id.tv_add_address_location, "field 'mTvAddAddressLocation'");
    view = finder.findRequiredView(source, R.id.ll_add_address_location, "field 'mLlAddAddressLocation'");
    target.mLlAddAddressLocation = finder.castView(view, R.id.ll_add_address_location, "field 'mLlAddAddressLocation'");
    view = finder.findRequiredView(source, R.id.et_add_address_address_message, "field 'mEtAddAddressAddressMessage'");
    target.mEtAddAddressAddressMessage = finder.castView(view, R.id.et_add_address_address_message, "field 'mEtAddAddressAddressMessage'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every bound field means the activity no longer holds references to its views after
    // teardown.
    target.mEtAddAddressName = null;
    target.mEtAddAddressPhone = null;
    target.mTvAddAddressLocation = null;
    target.mLlAddAddressLocation = null;
    target.mEtAddAddressAddressMessage = null;
  }
}
