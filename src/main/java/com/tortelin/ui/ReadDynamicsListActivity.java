/*
 * Shows two swipeable pages for the selected child, the child's own reading dynamics and the class
 * dynamics, with one tab for each. The tabs are built at once from the child ChildManager holds as
 * selected. The pages appear only after an asynchronous request for the selected child succeeds,
 * and its ids feed both fragment factories. A failed request shows the network-break state and a
 * toast, and the reload button repeats the request. Tab and page listeners keep the TabLayout and
 * ViewPager on the same index.
 */
package com.tortelin.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.tortelin.R;
import com.tortelin.bean.ChildListResponse;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.manager.ChildManager;
import com.tortelin.ui.fragment.MyDynamicsListFragment;
import com.tortelin.ui.fragment.ReadDynamicsChildListFragment;
import com.tortelin.ui.fragment.ReadDynamicsClassListFragment;
import com.tortelin.util.NetworkUtils;
import com.tortelin.util.To;

@Layout(R.layout.activity_read_dynamics_list)
public class ReadDynamicsListActivity extends BaseActivity implements View.OnClickListener, TabLayout.BaseOnTabSelectedListener, ViewPager.OnPageChangeListener {

    /**
     * These are filled from the child returned by requestSelectedChild just before the fragments
     * are created from them.
     */
    private String childId = "";
    private int gradeId = 0;
    private int classId = 0;

    private ViewPager mVpReadDynamic;
    private TabLayout mTlReadDynamic;

    /**
     * Both stay null until the first successful request, and the adapter is attached only after
     * they are created, so the pager does not ask for them before then.
     */
    private ReadDynamicsClassListFragment classDynamicsListFragment = null;
    private ReadDynamicsChildListFragment childDynamicsListFragment = null;

    private FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public Fragment getItem(int position) {
            // Index 0 yields the child page and index 1 the class page, matching the tab order set
            // up in initTab.
            if (position != 1)
                return childDynamicsListFragment;
            else
                return classDynamicsListFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).titleBar(R.id.cl_actionbar).statusBarColor(R.color.colorPrimary).init();

        mVpReadDynamic = findViewById(R.id.vp_read_dynamic);
        mTlReadDynamic = findViewById(R.id.tl_read_dynamic);

        initTab();

        swipeBackFrameLayout.setViewPagerChild(mVpReadDynamic);
        mVpReadDynamic.addOnPageChangeListener(this);
        mTlReadDynamic.addOnTabSelectedListener(this);

        // This runs after the listeners are registered, and the pager has no adapter until this
        // request succeeds.
        requestSelectedChild();
    }

    /**
     * 标签初始化
     */
    private void initTab() {
        // The first tab's title is the full name of the child currently selected in ChildManager,
        // and the second is a fixed class-dynamics label.
        mTlReadDynamic.addTab(createTab(ChildManager.get().getSelectedChild().fullName));
        mTlReadDynamic.addTab(createTab("班级动态"));
    }

    /**
     * 创建标签
     */
    private TabLayout.Tab createTab(String title) {
        TabLayout.Tab tab = mTlReadDynamic.newTab();
        View view = LayoutInflater.from(this).inflate(R.layout.tab_graded_library_grade, null);
        ((TextView) view.findViewById(R.id.tv_tab_title)).setText(title);
        tab.setCustomView(view);
        return tab;
    }

    @OnClick({R.id.iv_back, R.id.bt_reload, R.id.iv_about_me})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_reload:
                requestSelectedChild();
                break;
            case R.id.iv_about_me:
                MyDynamicsListFragment.startAct(this, false);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    private void requestSelectedChild() {
        // The dialog is dismissed in the callback on both the success path and the failure path.
        loadDialog.show();
        ChildManager.get().getSelectedChild(new ChildManager.OnRequestSelectedChildCallback(this) {
            @Override
            public void onCallback(@Nullable ChildListResponse.Child child) {
                loadDialog.dismiss();
                if (child != null) {
                    childId = String.valueOf(child.id);
                    gradeId = child.gradeDsid;
                    classId = child.clzId;
                    addChildDynamicsListFragment();
                } else {
                    loadStatusView.networkBreak();
                    // The toast tells a lost connection apart from a data error by checking the
                    // network state at the moment of failure.
                    To.s(NetworkUtils.isNetBreak() ? R.string.network_break : R.string.sorry_data_error);
                }
            }
        });
    }

    /**
     * 创建儿童动态和班级动态Fragment，并设置ViewPager的适配器
     */
    private void addChildDynamicsListFragment() {
        // On a later reload the ids above are refreshed but the existing fragments are kept, so
        // they keep the ids they were first created with.
        if (childDynamicsListFragment != null && classDynamicsListFragment != null) {
            return;
        }
        childDynamicsListFragment = ReadDynamicsChildListFragment.getInstance(childId, gradeId, classId);
        classDynamicsListFragment = ReadDynamicsClassListFragment.getInstance(childId, gradeId, classId);
        // Both fragments are built once, on the first successful load, and the adapter is set then.
        mVpReadDynamic.setAdapter(fragmentPagerAdapter);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab positions equal page indices, so the tab index is used directly as the pager item.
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
        // This mirrors a swipe onto the tab strip, then stops any voice playback in the class page
        // on every page change, whichever page became current.
        mTlReadDynamic.getTabAt(position).select();
        classDynamicsListFragment.stopPlayVioce();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
