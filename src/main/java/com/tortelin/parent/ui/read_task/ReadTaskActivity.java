/*
 * Shows reading tasks on two swipeable pages, each a ReadTaskFragment supplied by
 * ReadTaskFragmentAdapter, with a TabLayout of two custom tabs kept in step with the ViewPager.
 * Selecting a tab moves the pager, and selecting a page selects the matching tab, so both controls
 * show the same position. After a page loads, its fragment calls setLeftTabText or setRightTabText
 * to put a count in its tab title. Those setters therefore need initTab to have run in onCreate
 * first.
 */
package com.tortelin.parent.ui.read_task;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.tortelin.R;
import com.tortelin.ui.BaseActivity;

public class ReadTaskActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {

    private TabLayout mTlReadTask;
    private ViewPager mVpReadTask;

    private TextView mLeftTab;
    private TextView mRightTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_task);
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .statusBarColor(R.color.colorPrimary)
                .titleBar(R.id.cl_actionbar)
                .init();

        // The back icon behaves like the system back key.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mTlReadTask = findViewById(R.id.tl_read_task);
        mVpReadTask = findViewById(R.id.vp_read_task);

        ReadTaskFragmentAdapter adapter = new ReadTaskFragmentAdapter(getSupportFragmentManager());
        mVpReadTask.setAdapter(adapter);

        // Listening in both directions does not loop. Selecting a tab that is already selected
        // goes to onTabReselected, and setting the pager to its current item does not report a new
        // page.
        mTlReadTask.addOnTabSelectedListener(this);
        mVpReadTask.addOnPageChangeListener(this);

        initTab();
    }

    /**
     * Both tabs inflate the same layout and keep their title TextView in a field so the fragments
     * can rewrite the text later. The left tab is position 0 and the right tab is position 1,
     * matching the adapter's page order.
     */
    private void initTab() {
        TabLayout.Tab tab = mTlReadTask.newTab();
        View customTab = LayoutInflater.from(ReadTaskActivity.this).inflate(R.layout.tab_graded_library_grade, null);
        mLeftTab = customTab.findViewById(R.id.tv_tab_title);
        mLeftTab.setText("未完成");
        tab.setCustomView(customTab);
        tab.select();
        mTlReadTask.addTab(tab);

        TabLayout.Tab tab2 = mTlReadTask.newTab();
        View customTab2 = LayoutInflater.from(ReadTaskActivity.this).inflate(R.layout.tab_graded_library_grade, null);
        mRightTab = customTab2.findViewById(R.id.tv_tab_title);
        mRightTab.setText("已完成");
        tab2.setCustomView(customTab2);
        mTlReadTask.addTab(tab2);
    }

    public void setLeftTabText(String leftText) {
        mLeftTab.setText(leftText);
    }

    public void setRightTabText(String rightText) {
        mRightTab.setText(rightText);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        mVpReadTask.setCurrentItem(tab.getPosition());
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
        mTlReadTask.getTabAt(position).select();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
