/*
 * Finds each order-screen view by its id, casts it to the type of the matching activity field and
 * stores it there, and unbind sets the same six fields back to null.
 */
package com.tortelin.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tortelin.R;

public class MyOrderActivity$$ViewBinder<T extends MyOrderActivity> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails with the quoted field description when the layout has no view
		// with this id, so a renamed id breaks binding at startup rather than leaving a null
		// field.
		view = finder.findRequiredView(source, R.id.tv_myorder_all, "field 'tv_all'");
		target.tv_all = finder.castView(view, R.id.tv_myorder_all, "field 'tv_all'");
		view = finder.findRequiredView(source, R.id.tv_myorder_nopay, "field 'tv_nopay'");
		target.tv_nopay = finder.castView(view, R.id.tv_myorder_nopay, "field 'tv_nopay'");
		view = finder.findRequiredView(source, R.id.tv_myorder_notake, "field 'tv_notake'");
		target.tv_notake = finder.castView(view, R.id.tv_myorder_notake, "field 'tv_notake'");
		view = finder.findRequiredView(source, R.id.tv_myorder_done, "field 'tv_done'");
		target.tv_done = finder.castView(view, R.id.tv_myorder_done, "field 'tv_done'");
		// The indicator field is a plain View, so it is assigned directly without castView.
		view = finder.findRequiredView(source, R.id.v_myorder, "field 'v_tb'");
		target.v_tb = view;
		view = finder.findRequiredView(source, R.id.vp_myorder, "field 'mVpMyorder'");
		target.mVpMyorder = finder.castView(view, R.id.vp_myorder, "field 'mVpMyorder'");
	}

	/**
	 * Only the field references are cleared; the views themselves are left untouched.
	 */
	@Override public void unbind(T target) {
		target.tv_all = null;
		target.tv_nopay = null;
		target.tv_notake = null;
		target.tv_done = null;
		target.v_tb = null;
		target.mVpMyorder = null;
	}
}
