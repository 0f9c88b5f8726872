/*
 * Screen shown after payment with two exits. The order button closes every activity except the
 * main one and opens the order list with MyOrderActivity.startMe(this, 2). The home button first
 * switches the main activity to its home fragment, when one is registered, and then closes the
 * others.
 */
package com.tortelin.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.tortelin.MainActivity;
import com.tortelin.R;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.manager.ActivityManager;

@Layout(R.layout.activity_pay_success)
public class PaySuccessActivity extends BaseActivity
{

	@Bind(R.id.tv_pay_success_to_order)
	TextView tv_to_order;
	@Bind(R.id.tv_pay_success_to_home)
	TextView tv_to_home;

	@OnClick({R.id.tv_pay_success_to_home, R.id.tv_pay_success_to_order})
	public void onclick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_pay_success_to_order:
				ActivityManager.get().finishAllActivityButMain();
				MyOrderActivity.startMe(this, 2);
				break;
			case R.id.tv_pay_success_to_home:
				// ActivityManager may not hold a main activity, in which case only the other
				// activities are closed.
				MainActivity main = ActivityManager.get().getMainActivity();
				if (main != null)
				{
					main.switchHomeFragment();
				}
				ActivityManager.get().finishAllActivityButMain();
				break;
		}
	}
}
