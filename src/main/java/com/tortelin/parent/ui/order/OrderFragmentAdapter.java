/*
 * Supplies the four order tabs to a ViewPager as fixed fragments, one per OrderType, in the same
 * order as the activity's tab titles. It exposes the array so the activity can pass refresh events
 * to each tab.
 */
package com.tortelin.parent.ui.order;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * - 订单页面适配器
 */
public class OrderFragmentAdapter extends FragmentPagerAdapter {

    private OrderFragment[] mFragments = new OrderFragment[]{
            OrderFragment.getInstance(OrderType.ALL),
            OrderFragment.getInstance(OrderType.NOPAY),
            OrderFragment.getInstance(OrderType.NOTAKE),
            OrderFragment.getInstance(OrderType.DONE)
    };

    public OrderFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public OrderFragment[] getFragments() {
        return mFragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentPagerAdapter can return a fragment that the FragmentManager already holds, such
        // as one restored after recreation, instead of calling getItem. Storing it here keeps
        // getFragments pointing at the instances actually on screen.
        Object item = super.instantiateItem(container, position);
        if (item instanceof OrderFragment) {
            mFragments[position] = (OrderFragment) item;
        }
        return item;
    }

    @Override
    public int getCount() {
        return mFragments.length;
    }
}
