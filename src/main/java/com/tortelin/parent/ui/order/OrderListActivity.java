/*
 * Hosts the order list screen: a TabLayout with four custom tabs above a ViewPager that shows
 * OrderFragmentAdapter's fragments. Two listeners keep tab selection and page swipes in step. The
 * activity is also the IOrderController for its fragments, relaying each refresh request to all of
 * them so the tab of the matching type reloads.
 */
package com.tortelin.parent.ui.order;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.tortelin.R;

/**
 * - 订单列表
 */
public class OrderListActivity extends AppCompatActivity implements View.OnClickListener, TabLayout.BaseOnTabSelectedListener, ViewPager.OnPageChangeListener, IOrderController {

    private TabLayout mTlOrder;
    private ViewPager mVpOrder;
    private OrderFragmentAdapter mAdapter;
    /**
     * Title i labels page i, so this order must match the adapter's fragment array: ALL, NOPAY,
     * NOTAKE, DONE.
     */
    private String[] titles = new String[]{"全部", "待付款", "待收货", "已完成"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        ImmersionBar.with(this)
                .titleBar(R.id.cl_actionbar)
                .statusBarColor(R.color.colorPrimary)
                .init();
        findViewById(R.id.iv_back).setOnClickListener(this);

        mTlOrder = findViewById(R.id.tl_order);
        mVpOrder = findViewById(R.id.vp_order);

        mAdapter = new OrderFragmentAdapter(getSupportFragmentManager());
        mVpOrder.setAdapter(mAdapter);
        initTab();
        // The listeners are registered after initTab, so adding the tabs never reaches
        // onTabSelected.
        mTlOrder.addOnTabSelectedListener(this);
        mVpOrder.addOnPageChangeListener(this);
        // With 4 pages the limit is 3, so every fragment stays created while another is shown and
        // can take refresh events with its views in place.
        mVpOrder.setOffscreenPageLimit(mAdapter.getCount() - 1);
    }

    private void initTab() {
        for (String title : titles) {
            mTlOrder.addTab(createTab(title));
        }
    }

    private TabLayout.Tab createTab(String titel) {

        TabLayout.Tab tab = mTlOrder.newTab();
        View tabView = LayoutInflater.from(this).inflate(R.layout.tab_graded_library_grade, null);
        TextView tvTitle = tabView.findViewById(R.id.tv_tab_title);
        tvTitle.setText(titel);
        tab.setCustomView(tabView);
        return tab;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        mVpOrder.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        TabLayout.Tab tab = mTlOrder.getTabAt(position);
        if (tab != null) {
            // tab.select() reaches onTabSelected, which asks the pager for the page it is already
            // on.
            tab.select();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void receiverRefreshEvent(@OrderType int... type) {
        // For types (ALL, DONE), each of the four fragments gets two calls. Only the ALL and DONE
        // fragments reload, because each compares the type with its own; null entries are skipped.
        OrderFragment[] orderFragments = mAdapter.getFragments();
        for (OrderFragment fragment : orderFragments) {
            if (fragment != null) {
                for (int type2 : type) {
                    fragment.receiveRefreshEvent(type2);
                }
            }
        }
    }
}
