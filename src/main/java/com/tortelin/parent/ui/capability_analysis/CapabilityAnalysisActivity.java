/*
 * Shows three tabbed views of a child's reading analysis (capability, data, chart) in one content
 * frame, and keeps one chosen school year shared by all three. onCreate builds the tab headers,
 * simulates a tap on the capability tab so its fragment is added first, and then fetches the
 * school-year list for the selected child. On a successful reply the first year is pushed to every
 * fragment through setSelectedStudyYear. The year picker later lets the user choose another year
 * by position in that same list. A tab click disables the tapped header, enables the other two,
 * and then shows or adds that tab's fragment.
 */
package com.tortelin.parent.ui.capability_analysis;

import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.qqtheme.framework.picker.OptionPicker;

import com.gyf.barlibrary.ImmersionBar;
import com.tortelin.R;
import com.tortelin.bean.AnalysisSchoolYeadResponse;
import com.tortelin.manager.ChildManager;
import com.tortelin.net.HttpUtils;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.BaseActivity;
import com.tortelin.util.NetworkUtils;
import com.tortelin.util.To;
import com.tortelin.util.ViewUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class CapabilityAnalysisActivity extends BaseActivity implements View.OnClickListener, HttpUtils.HttpFrom {

    /**
     * Tab header views. The header of the visible tab is disabled through ViewUtils.setViewEnable
     * and the other two are enabled, so tapping the current tab again has no effect.
     */
    private ConstraintLayout mClCapabilityAnalysis;
    private ConstraintLayout mClDataAnalysis;
    private ConstraintLayout mClChartAnalysis;
    /**
     * The three fragments are created once with the activity and reused across tab switches.
     * setSelectedStudyYear can reach them before they are added; each one stores the year and
     * loads it once its view exists.
     */
    private BilityAnalysisFragment capabilityFragment = new BilityAnalysisFragment();
    private DataAnalysisFragment dataFragment = new DataAnalysisFragment();
    private ChartAnalysisFragment chartFragment = new ChartAnalysisFragment();
    /**
     * 阅读学年列表
     */
    private List<AnalysisSchoolYeadResponse.Data> mStudyYearData;
    /**
     * 阅读学年名称列表
     */
    private List<String> studyYearNames = new ArrayList<String>();
    /**
     * 默认选择的学年索引
     */
    public int defaultSelectYearIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capability_analysis);
        //状态栏
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimary)
                .statusBarDarkFont(false)
                .titleBar(R.id.cl_actionbar)
                .init();

        initView();

        // Reuses the tab-click logic at startup. The capability fragment is not added yet, so it
        // goes into fl_capability_analysis_content and its header is disabled.
        onClick(mClCapabilityAnalysis);

        // A reply can arrive before the fragments' views are created. That is harmless because
        // each fragment replays the stored year in onViewCreated.
        getStudyYearData();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);

        mClCapabilityAnalysis = findViewById(R.id.cl_capability_analysis);
        mClCapabilityAnalysis.setOnClickListener(this);
        mClDataAnalysis = findViewById(R.id.cl_data_analysis);
        mClDataAnalysis.setOnClickListener(this);
        mClChartAnalysis = findViewById(R.id.cl_chart_analysis);
        mClChartAnalysis.setOnClickListener(this);
        findViewById(R.id.iv_selected_mouth_range).setOnClickListener(this);
    }

    /**
     * 读取阅读学年
     */
    private void getStudyYearData() {
        //无网提示
        if (NetworkUtils.isNetBreak()) {
            // With no network only a toast appears and the year lists stay empty, so the picker
            // later shows its error toast instead of opening.
            To.s(R.string.network_break);
            return;
        }

        // Years are requested for the id of the child currently selected in ChildManager. The
        // subscription's Disposable is handed to job, inherited from BaseActivity.
        RemoteModel.instance().getReadAnalysisSchoolYear(String.valueOf(ChildManager.get().getSelectedChild().id))
                .subscribe(new Observer<AnalysisSchoolYeadResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(AnalysisSchoolYeadResponse response) {
                        // Only code 100 counts as success. Any other reply is ignored without a
                        // message and leaves earlier year data in place.
                        if (response != null && response.code == 100) {
                            mStudyYearData = response.data;
                            // The names are rebuilt in the same order as mStudyYearData, so a
                            // picker position indexes both lists. For example, position 1 shows
                            // the second name and selects mStudyYearData.get(1).
                            studyYearNames.clear();
                            if (response.data != null) {
                                for (AnalysisSchoolYeadResponse.Data curent : response.data) {
                                    studyYearNames.add(curent.name);
                                }
                            }

                            if (mStudyYearData != null && !mStudyYearData.isEmpty()) {
                                // An empty or null year list selects nothing. Otherwise the first
                                // year is loaded automatically.
                                setSelectedStudyYear(mStudyYearData.get(0));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        To.s(R.string.request_data_error);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 设置当前选中的阅读学年
     *
     * @param data
     */
    public void setSelectedStudyYear(AnalysisSchoolYeadResponse.Data data) {
        // Forwarding the same year to all three fragments keeps every tab on one school year
        // whichever tab is visible.
        capabilityFragment.setStudyYear(data);
        dataFragment.setStudyYear(data);
        chartFragment.setStudyYear(data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.cl_capability_analysis:
                ViewUtils.setViewEnable(mClCapabilityAnalysis, false);
                ViewUtils.setViewEnable(mClDataAnalysis, true);
                ViewUtils.setViewEnable(mClChartAnalysis, true);
                // When the fragment is not yet added (as on the call from onCreate), a remove and
                // then an add are committed as two separate transactions. Unlike the other two
                // tabs, this branch does not hide any other fragment.
                if (capabilityFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction()
                            .show(capabilityFragment)
                            .hide(dataFragment)
                            .hide(chartFragment)
                            .commit();
                } else {
                    getSupportFragmentManager().beginTransaction().remove(capabilityFragment).commit();
                    getSupportFragmentManager().beginTransaction().add(R.id.fl_capability_analysis_content, capabilityFragment).commit();
                }

                break;
            case R.id.cl_data_analysis:
                ViewUtils.setViewEnable(mClCapabilityAnalysis, true);
                ViewUtils.setViewEnable(mClDataAnalysis, false);
                ViewUtils.setViewEnable(mClChartAnalysis, true);
                // An already-added fragment is only shown, and the other two are hidden, so its
                // loaded data and view state survive tab switches.
                if (dataFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction()
                            .show(dataFragment)
                            .hide(chartFragment)
                            .hide(capabilityFragment)
                            .commit();
                } else {
                    getSupportFragmentManager().beginTransaction().remove(dataFragment).commit();
                    // The first visit adds the data fragment and hides whichever other tab
                    // fragments are already added.
                    addHidingOthers(dataFragment, capabilityFragment, chartFragment);
                }

                break;
            case R.id.cl_chart_analysis:
                ViewUtils.setViewEnable(mClCapabilityAnalysis, true);
                ViewUtils.setViewEnable(mClDataAnalysis, true);
                ViewUtils.setViewEnable(mClChartAnalysis, false);
                if (chartFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction()
                            .show(chartFragment)
                            .hide(dataFragment)
                            .hide(capabilityFragment)
                            .commit();
                } else {
                    getSupportFragmentManager().beginTransaction().remove(chartFragment).commit();
                    // Same pattern as the data tab: this is the first visit, so the chart fragment
                    // is added on top and any added siblings are hidden.
                    addHidingOthers(chartFragment, capabilityFragment, dataFragment);
                }

                break;
            case R.id.iv_selected_mouth_range:
                // The range button opens the school-year picker rather than a month picker.
                showYearPicker();

                break;
            default:
                break;
        }
    }

    /**
     * Adds the tab's fragment and hides the other tabs' fragments that are already added.
     */
    private void addHidingOthers(Fragment fragment, Fragment... others) {
        // The add and the hides go in one transaction, so the new tab never appears alongside the
        // previous one in the shared container. Fragments that were never added are skipped.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().add(R.id.fl_capability_analysis_content, fragment);
        for (Fragment other : others) {
            if (other.isAdded()) {
                transaction.hide(other);
            }
        }
        transaction.commit();
    }

    /**
     * 显示选择学年
     */
    private void showYearPicker() {
        // The list is empty when the year request failed, returned a non-100 code, returned no
        // years, or was skipped for lack of network.
        if (studyYearNames.isEmpty()) {
            To.s("学年数据错误");
            return;
        }
        OptionPicker picker = new OptionPicker(this, studyYearNames);
        picker.setCanceledOnTouchOutside(false);
        picker.setDividerRatio(0F);
        picker.setShadowColor(0xFFFFFFFF, 40);
        picker.setDividerColor(getResources().getColor(R.color.colorPrimary));
        picker.setTopLineColor(0x00000000);
        picker.setCancelTextColor(Color.parseColor("#666666"));
        picker.setSubmitTextColor(getResources().getColor(R.color.colorPrimary));
        picker.setTextColor(Color.parseColor("#e0000000"), Color.parseColor("#99000000"));
        // The picker opens on the last picked position, which is 0 until the user picks.
        picker.setSelectedIndex(defaultSelectYearIndex);
        picker.setCycleDisable(true);
        picker.setTextSize(18);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int position, String option) {
                // The position is checked against mStudyYearData because the names were built from
                // that list. Picking position 2 of three names loads mStudyYearData.get(2) into
                // all three tabs.
                defaultSelectYearIndex = position;
                if (mStudyYearData != null && position < mStudyYearData.size()) {
                    setSelectedStudyYear(mStudyYearData.get(position));
                }

            }
        });
        picker.show();
    }

    /**
     * Callback required by the activity API; there is nothing to do here.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
