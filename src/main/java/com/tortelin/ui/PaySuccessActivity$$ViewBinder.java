/*
 * Binds the pay success screen's two buttons to PaySuccessActivity's fields and sends their
 * debounced clicks to its onclick method; unbind nulls both fields.
 */
package com.tortelin.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;

public class PaySuccessActivity$$ViewBinder<T extends PaySuccessActivity> implements ButterKnife.ViewBinder<T>
{
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source)
	{
		View view;
		// The description names the field and the method for the error thrown when this id is
		// missing.
		view = (View)finder.findRequiredView(source, R.id.tv_pay_success_to_order, "field 'tv_to_order' and method 'onclick'");
		target.tv_to_order = finder.castView(view, R.id.tv_pay_success_to_order, "field 'tv_to_order'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View p0)
			{
				target.onclick(p0);
			}
		});
		view = (View)finder.findRequiredView(source, R.id.tv_pay_success_to_home, "field 'tv_to_home' and method 'onclick'");
		target.tv_to_home = finder.castView(view, R.id.tv_pay_success_to_home, "field 'tv_to_home'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View p0)
			{
				target.onclick(p0);
			}
		});
	}

	@Override
	public void unbind(T target)
	{
		target.tv_to_order = null;
		target.tv_to_home = null;
	}
}
