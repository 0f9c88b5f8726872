/*
 * Screen of the graded library: two tab rows choose a grade and a book type, and a ViewPager holds
 * one page for each combination. Tab selections are turned into a page through
 * GradeFragmentAdapter.getPagePosition, and page swipes are turned back into tab selections in
 * onPageSelected. selectedGrade and selectedType hold the chosen tab indexes as text, with an
 * empty string for index 0. Each tab listener reads the other row's value to build the page key.
 */
package com.tortelin.parent.ui.grade_library;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.tortelin.R;
import com.tortelin.ui.BaseActivity;
import com.tortelin.ui.fragment.BookSearchFragment;

import java.util.ArrayList;
import java.util.List;

public class GradedLibraryActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
    private TabLayout mTlGrade,mTlType;//tabLayout
    private ViewPager mVpGradeLibrary;
    /**
     * Array order matters: these labels are the lookup keys in GradeFragmentAdapter, and a tab's
     * index is its index into these arrays.
     */
    private String grades[] = {"全部","一年级","二年级","三年级","四年级","五年级","六年级","七年级","八年级","九年级"};
    private String types[] = {"为你推荐","儿童文学","漫画","绘本","国学","社科","科幻","语文","卡通"};
    private GradeFragmentAdapter mAdapter;
    /**
     * Grade tabs come first, then type tabs, so type tab i is at grades.length + i.
     */
    private List<TabLayout.Tab> tabs = new ArrayList<>();
    private String selectedGrade,selectedType;//选择的类型


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graded_library);
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary).statusBarDarkFont(false).titleBar(R.id.cl_actionbar).init();
        mTlGrade = findViewById(R.id.tl_order);
        mTlType = findViewById(R.id.tl_graded_library_type);
        //返回
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BookSearchFragment.startAct(GradedLibraryActivity.this);
            }
        });


        //加载年龄段和类型的Fragment和TabLayout
        initTab();
        mAdapter = new GradeFragmentAdapter(getSupportFragmentManager(),grades,types);
        selectedGrade="";
        selectedType = "";
        mVpGradeLibrary = findViewById(R.id.vp_grade_library);
        mVpGradeLibrary.setAdapter(mAdapter);

        //选择年级改变时，改变viewPager的显示
        mTlGrade.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                selectedGrade = pos==0 ? "" : String.valueOf(pos);
                // The type is read back from selectedType. With grade tab 3 and selectedType "2",
                // the key is (三年级, 漫画), which is page 3 × 9 + 2 = 29.
                int page_position = mAdapter.getPagePosition(grades[tab.getPosition()],types[selectedType.isEmpty() ? 0 :Integer.valueOf(selectedType)]);
                mVpGradeLibrary.setCurrentItem(page_position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        //选择类型改变时，改变viewPager的显示
        mTlType.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                selectedType = pos==0 ? "" : String.valueOf(pos);
                int page_position = mAdapter.getPagePosition(grades[selectedGrade.isEmpty() ? 0 :Integer.valueOf(selectedGrade)],types[tab.getPosition()]);
                mVpGradeLibrary.setCurrentItem(page_position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        mVpGradeLibrary.addOnPageChangeListener(this);
        // Keeps up to five pages on each side of the current one alive. Nearby combinations then
        // keep their views instead of rebuilding them, since a rebuild reruns autoRefresh.
        mVpGradeLibrary.setOffscreenPageLimit(5);
    }

    /*
    初始化TabLayout
     */
    private void initTab() {
        tabs.clear();
        for(int i=0;i<grades.length;i++){
            tabs.add(createGradeTab(grades[i],i));
            mTlGrade.addTab(tabs.get(i));
        }

        for(int i=0;i<types.length;i++){
            tabs.add(createTypeTab(types[i],i));
            mTlType.addTab(tabs.get(grades.length+i));
        }
    }

    /*
    TypeTab，下面的一个Tab类型
     */
    private TabLayout.Tab createTypeTab(String tabTitle,int position) {
        TabLayout.Tab tab = mTlType.newTab();
        @SuppressLint("InflateParams") View view = LayoutInflater.from(this).inflate(R.layout.tab_graded_library_type,null);
        view.setTag(position);
        TextView textView = view.findViewById(R.id.tv_tab_title);
        textView.setText(tabTitle);
        tab.setCustomView(view);
        return tab;
    }

    /*
    年级的Tab
     */
    private TabLayout.Tab createGradeTab(String tabTitle,int position) {
        TabLayout.Tab tab = mTlGrade.newTab();
        @SuppressLint("InflateParams") View view = LayoutInflater.from(this).inflate(R.layout.tab_graded_library_grade,null);
        view.setTag(position);
        TextView textView = view.findViewById(R.id.tv_tab_title);
        textView.setText(tabTitle);
        tab.setCustomView(view);
        return tab;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /*
    viewPage切换过后，tab跟着改变
     */
    @Override
    public void onPageSelected(int position) {
        // A -1 from either search ends here and leaves both tab rows as they are.
        int grade_position = mAdapter.getSelectGradePosition(position);
        if(grade_position < 0)return;
        int type_position = mAdapter.getSelectTypePosition(position);
        if(type_position < 0)return;
        // selectedType is updated before any tab is selected. When the grade tab's listener fires,
        // it pairs the new grade with this type and resolves to the page already shown. That
        // listener also updates selectedGrade, which the type tab's listener then reads.
        selectedType = type_position==0 ? "" : String.valueOf(type_position);
        mTlGrade.getTabAt(grade_position).select();
        // Selecting a tab that is already selected only reaches onTabReselected, which is empty,
        // so setCurrentItem is not called again for that row.
        mTlType.getTabAt(type_position).select();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
