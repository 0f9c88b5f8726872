/*
 * Binds the order settlement screen's views onto OrderSettlementActivity's fields and sends their
 * clicks to its one onClick method. bind looks up each id in source through the Finder, which
 * throws if a required view is absent, and casts the view into the matching target field. Four ids
 * also get a DebouncingOnClickListener that forwards to target.onClick, and two of these have no
 * field at all. unbind nulls the ten fields but leaves the listeners on the views.
 */
package com.tortelin.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;

public class OrderSettlementActivity$$ViewBinder<T extends OrderSettlementActivity> implements ButterKnife.ViewBinder<T>
{
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source)
	{
		// One local is reused for every lookup, so each listener must be attached before the next
		// findRequiredView overwrites it.
		View view;
		view = (View)finder.findRequiredView(source, R.id.tv_address_title, "field 'tv_address_title'");
		target.tv_address_title = finder.castView(view, R.id.tv_address_title, "field 'tv_address_title'");
		view = (View)finder.findRequiredView(source, R.id.tv_address_content, "field 'tv_address_content'");
		target.tv_address_content = finder.castView(view, R.id.tv_address_content, "field 'tv_address_content'");
		view = (View)finder.findRequiredView(source, R.id.ll_bookName, "field 'll_bookName'");
		target.ll_bookName = finder.castView(view, R.id.ll_bookName, "field 'll_bookName'");
		view = (View)finder.findRequiredView(source, R.id.tv_freight, "field 'tv_freight'");
		target.tv_freight = finder.castView(view, R.id.tv_freight, "field 'tv_freight'");
		view = (View)finder.findRequiredView(source, R.id.tv_allprice, "field 'tv_allprice'");
		target.tv_allprice = finder.castView(view, R.id.tv_allprice, "field 'tv_allprice'");
		view = (View)finder.findRequiredView(source, R.id.iv_pay_wx, "field 'iv_pay_wx'");
		target.iv_pay_wx = finder.castView(view, R.id.iv_pay_wx, "field 'iv_pay_wx'");
		view = (View)finder.findRequiredView(source, R.id.iv_pay_alipy, "field 'iv_pay_alipy'");
		target.iv_pay_alipy = finder.castView(view, R.id.iv_pay_alipy, "field 'iv_pay_alipy'");
		// The description names both the field and the method, because it appears in the error
		// thrown when this id is missing from the layout.
		view = (View)finder.findRequiredView(source, R.id.ll_pay_wx, "field 'll_pay_wx' and method 'onClick'");
		target.ll_pay_wx = finder.castView(view, R.id.ll_pay_wx, "field 'll_pay_wx'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View p0)
			{
				target.onClick(p0);
			}
		});
		view = (View)finder.findRequiredView(source, R.id.ll_pay_alipy, "field 'll_pay_alipy' and method 'onClick'");
		target.ll_pay_alipy = finder.castView(view, R.id.ll_pay_alipy, "field 'll_pay_alipy'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View p0)
			{
				target.onClick(p0);
			}
		});
		view = (View)finder.findRequiredView(source, R.id.tv_no_address, "field 'tv_no_address'");
		target.tv_no_address = finder.castView(view, R.id.tv_no_address, "field 'tv_no_address'");
		// The address row and the pay button are looked up only to attach listeners; the activity
		// keeps no field for them.
		view = (View)finder.findRequiredView(source, R.id.rl_order_settlement_address, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View p0)
			{
				target.onClick(p0);
			}
		});
		view = (View)finder.findRequiredView(source, R.id.tv_order_settlement_topay, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View p0)
			{
				target.onClick(p0);
			}
		});
	}

	/**
	 * Only the fields are cleared; the click listeners set in bind stay attached to their views.
	 */
	@Override
	public void unbind(T target)
	{
		target.tv_address_title = null;
		target.tv_address_content = null;
		target.ll_bookName = null;
		target.tv_freight = null;
		target.tv_allprice = null;
		target.iv_pay_wx = null;
		target.iv_pay_alipy = null;
		target.ll_pay_wx = null;
		target.ll_pay_alipy = null;
		target.tv_no_address = null;
	}
}
