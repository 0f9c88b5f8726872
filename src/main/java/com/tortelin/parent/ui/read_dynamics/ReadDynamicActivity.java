/*
 * Hosts a two-page pager of reading dynamics with a tab strip above it, kept in step both ways.
 * onCreate sets the layout and status bar, builds the two tabs from the selected child's names,
 * then attaches the listeners and the pager adapter. Selecting a tab moves the pager, and settling
 * on a page selects the matching tab, so tab order must match the adapter's page order.
 */
package com.tortelin.parent.ui.read_dynamics;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.tortelin.R;
import com.tortelin.manager.ChildManager;

public class ReadDynamicActivity extends AppCompatActivity implements View.OnClickListener,
        TabLayout.BaseOnTabSelectedListener,ViewPager.OnPageChangeListener {

    private TabLayout mTlReadDynamic;
    private ViewPager mVpReadDynamic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_dynamic);

        // Colors the status bar with the primary color and registers cl_actionbar as the title bar
        // view.
        ImmersionBar.with(this)
                .titleBar(R.id.cl_actionbar)
                .statusBarColor(R.color.colorPrimary)
                .init();

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_about_me).setOnClickListener(this);

        mTlReadDynamic = findViewById(R.id.tl_read_dynamic);
        mVpReadDynamic = findViewById(R.id.vp_read_dynamic);

        // Tabs are added by hand rather than from the adapter, so tab 0 (the child's full name)
        // must stay paired with page 0 and tab 1 (the class name) with page 1.
        initTab();

        mTlReadDynamic.addOnTabSelectedListener(this);
        mVpReadDynamic.addOnPageChangeListener(this);
        ReadDynamicFragmentAdapter adapter = new ReadDynamicFragmentAdapter(getSupportFragmentManager());
        mVpReadDynamic.setAdapter(adapter);
    }

    private void initTab() {
        // Requires ChildManager to already have a selected child.
        mTlReadDynamic.addTab(createTab(ChildManager.get().getSelectedChild().fullName));
        mTlReadDynamic.addTab(createTab(ChildManager.get().getSelectedChild().clzName));
    }

    private TabLayout.Tab createTab(String tabName){
        TabLayout.Tab tab = mTlReadDynamic.newTab();
        View customView = LayoutInflater.from(this)
                .inflate(R.layout.tab_graded_library_grade, null);
        TextView tvTabName = customView.findViewById(R.id.tv_tab_title);
        tvTabName.setText(tabName);
        tab.setCustomView(customView);
        return tab;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        mVpReadDynamic.setCurrentItem(tab.getPosition());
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
        // Tapping a tab calls setCurrentItem, which reaches here; the tab is already selected, so
        // select() goes to the empty onTabReselected and the two listeners do not call each other
        // again.
        mTlReadDynamic.getTabAt(position).select();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
