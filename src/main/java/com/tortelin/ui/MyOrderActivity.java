/*
 * Shows the user's orders as four swipeable list pages (all, unpaid, awaiting receipt, done) under
 * a row of four tab labels with a sliding indicator bar. init builds one OrderListFragment per
 * tab, sizes the indicator to a quarter of the screen width, and wires tab clicks to the pager.
 * The pager's scroll callbacks move the indicator, and its selection callback recolours the tabs
 * and tells the chosen fragment it is shown. The page index is shared by the tab ids, the
 * fragments array, the colour switch and the startMe extra, so all four must keep the same 0–3
 * order.
 */
package com.tortelin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.tortelin.R;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.ui.fragment.OrderListFragment;
import com.tortelin.util.ResourceUtils;

@Layout(R.layout.activity_my_order)
public class MyOrderActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Intent extra carrying the page index 0–3 that the pager opens on.
     */
    private static final String EXTRA_DEFAULT_PAGE = "EXTRA_DEFAULT_PAGE";


    @Bind(R.id.tv_myorder_all)
    TextView tv_all;
    @Bind(R.id.tv_myorder_nopay)
    TextView tv_nopay;
    @Bind(R.id.tv_myorder_notake)
    TextView tv_notake;
    @Bind(R.id.tv_myorder_done)
    TextView tv_done;
    @Bind(R.id.v_myorder)
    View v_tb;
    @Bind(R.id.vp_myorder)
    ViewPager mVpMyorder;

    /**
     * Index i holds OrderListFragment.getInstance(i), so array position, pager page and tab order
     * agree.
     */
    private OrderListFragment[] fragments;

    /**
     * Full screen width in pixels, read once in init and reused by the indicator position formula.
     */
    private int widthPixels;
    /**
     * One sixteenth of the screen width, used as the gap on each side of the indicator inside its
     * quarter-width tab slot.
     */
    private int widthLeftMargin;

    /**
     * @param orderPage 0 全部, 1 待付款, 2 待收货, 3 已完成
     */
    public static void startMe(@NonNull Activity activity, int orderPage) {
        // A null activity is silently ignored.
        if (activity != null) {
            Intent in = new Intent(activity, MyOrderActivity.class);
            in.putExtra(EXTRA_DEFAULT_PAGE, orderPage);
            activity.startActivity(in);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mVpMyorder is used right after super.onCreate and nothing in this class binds the views,
        // so they must already be bound by the time super.onCreate returns.
        swipeBackFrameLayout.setViewPagerChild(mVpMyorder);
        init();
    }

    private void init() {
        fragments = new OrderListFragment[]{
                OrderListFragment.getInstance(0),
                OrderListFragment.getInstance(1),
                OrderListFragment.getInstance(2),
                OrderListFragment.getInstance(3)
        };
        titleView.setTitle("我的订单");
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        widthPixels = dm.widthPixels;
        // With a 1080-pixel screen this gives 67 (integer division of 67.5), and the indicator
        // width below becomes 1080/4 − 2·67 = 136.
        widthLeftMargin = widthPixels / 16;

        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) v_tb.getLayoutParams();
        llp.width = widthPixels / 4 - widthLeftMargin * 2;
        v_tb.setLayoutParams(llp);

        tv_all.setOnClickListener(this);
        tv_nopay.setOnClickListener(this);
        tv_notake.setOnClickListener(this);
        tv_done.setOnClickListener(this);

        // A limit of 4 covers all three pages other than the current one, so every fragment stays
        // alive instead of being rebuilt on each swipe.
        mVpMyorder.setOffscreenPageLimit(4);
        mVpMyorder.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }
        });

        mVpMyorder.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) v_tb.getLayoutParams();
                // Adds the quarter-width slots already passed, the fraction of the current slot,
                // and the side gap; on a 1080-pixel screen, position 1 with offset 0.5 gives
                // (int)(270·0.5) + 270·1 + 67 = 472. widthPixels/4 is divided as an integer first.
                llp.leftMargin = (int) (widthPixels / 4 * positionOffset) + widthPixels / 4 * position + widthLeftMargin;
                v_tb.setLayoutParams(llp);
            }

            @Override
            public void onPageSelected(int position) {
                // Tells the newly shown fragment it is now the visible page before the tab colours
                // change.
                fragments[position].onPagerSelect();
                // Each case highlights exactly one tab in the primary colour and resets the other
                // three; tv_done belongs to page 3, not page 1.
                switch (position) {
                    case 0:
                        tv_all.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
                        tv_done.setTextColor(ResourceUtils.getColor(R.color.text_content));
                        tv_nopay.setTextColor(ResourceUtils.getColor(R.color.text_content));
                        tv_notake.setTextColor(ResourceUtils.getColor(R.color.text_content));
                        break;
                    case 1:
                        tv_all.setTextColor(ResourceUtils.getColor(R.color.text_content));
                        tv_done.setTextColor(ResourceUtils.getColor(R.color.text_content));
                        tv_nopay.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
                        tv_notake.setTextColor(ResourceUtils.getColor(R.color.text_content));
                        break;
                    case 2:
                        tv_all.setTextColor(ResourceUtils.getColor(R.color.text_content));
                        tv_done.setTextColor(ResourceUtils.getColor(R.color.text_content));
                        tv_nopay.setTextColor(ResourceUtils.getColor(R.color.text_content));
                        tv_notake.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
                        break;
                    case 3:
                        tv_all.setTextColor(ResourceUtils.getColor(R.color.text_content));
                        tv_done.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
                        tv_nopay.setTextColor(ResourceUtils.getColor(R.color.text_content));
                        tv_notake.setTextColor(ResourceUtils.getColor(R.color.text_content));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if (getIntent() != null) {
            // A missing extra defaults to 0, and 0 or any value outside 1–3 matches no case, so
            // the pager stays on its first page.
            int orderPage = getIntent().getIntExtra(EXTRA_DEFAULT_PAGE, 0);
            switch (orderPage) {
                case 1:
                    mVpMyorder.setCurrentItem(1);
                    break;
                case 2:
                    mVpMyorder.setCurrentItem(2);
                    break;
                case 3:
                    mVpMyorder.setCurrentItem(3);
                    break;
            }
        }


    }

    @Override
    public void onClick(View v) {
        // Tab clicks only move the pager; the indicator and tab colours then follow through the
        // page-change listener.
        switch (v.getId()) {
            case R.id.tv_myorder_all:
                mVpMyorder.setCurrentItem(0);
                break;
            case R.id.tv_myorder_nopay:
                mVpMyorder.setCurrentItem(1);
                break;
            case R.id.tv_myorder_notake:
                mVpMyorder.setCurrentItem(2);
                break;
            case R.id.tv_myorder_done:
                mVpMyorder.setCurrentItem(3);
                break;
        }
    }

}
