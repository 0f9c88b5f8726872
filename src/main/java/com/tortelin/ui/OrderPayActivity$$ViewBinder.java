/*
 * Binds the order-payment screen's two check-mark images and two payment-option rows to the
 * activity's fields. The two rows and the pay-now button forward clicks to the activity's onClick.
 */
package com.tortelin.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;

public class OrderPayActivity$$ViewBinder<T extends OrderPayActivity> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.iv_pay_wx, "field 'iv_pay_wx'");
		target.iv_pay_wx = finder.castView(view, R.id.iv_pay_wx, "field 'iv_pay_wx'");
		view = finder.findRequiredView(source, R.id.iv_pay_alipy, "field 'iv_pay_alipy'");
		target.iv_pay_alipy = finder.castView(view, R.id.iv_pay_alipy, "field 'iv_pay_alipy'");
		view = finder.findRequiredView(source, R.id.ll_pay_wx, "field 'll_pay_wx' and method 'onClick'");
		target.ll_pay_wx = finder.castView(view, R.id.ll_pay_wx, "field 'll_pay_wx'");
		// DebouncingOnClickListener is ButterKnife's listener that drops repeated clicks arriving
		// in quick succession, so a double tap on an option or on the pay button reaches onClick
		// once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});
		view = finder.findRequiredView(source, R.id.ll_pay_alipy, "field 'll_pay_alipy' and method 'onClick'");
		target.ll_pay_alipy = finder.castView(view, R.id.ll_pay_alipy, "field 'll_pay_alipy'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});
		// The pay-now button has no field and is looked up only to attach its click listener.
		view = finder.findRequiredView(source, R.id.tv_order_pay_now, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});
	}

	/**
	 * Only the four fields are cleared; the click listeners stay attached to their views.
	 */
	@Override public void unbind(T target) {
		target.iv_pay_wx = null;
		target.iv_pay_alipy = null;
		target.ll_pay_wx = null;
		target.ll_pay_alipy = null;
	}
}
