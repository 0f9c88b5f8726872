/*
 * Shows a child's reading-ability analysis for one school year. A CapabilityView compares the
 * class average with the selected child, and a table of every classmate's five scores is built
 * into a LinearLayout. A caller passes the year to setStudyYear, which fetches the data, sets both
 * chart series and rebuilds the rows from mStudents. Tapping one of the five column headers sorts
 * mStudents by that score, flips that column's direction flag, swaps its arrow icon and rebuilds
 * the rows. initView runs from onViewCreated and must run before any response arrives, because the
 * callback uses the views it looks up.
 */
package com.tortelin.parent.ui.capability_analysis;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortelin.R;
import com.tortelin.bean.AnalysisSchoolYeadResponse;
import com.tortelin.bean.ReadAnalysisResponse;
import com.tortelin.manager.ChildManager;
import com.tortelin.net.HttpUtils;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.fragment.BaseFragment;
import com.tortelin.util.NetworkUtils;
import com.tortelin.util.To;
import com.tortelin.view.chart.CapabilityView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 能力分析fragment
 */

public class BilityAnalysisFragment extends BaseFragment implements HttpUtils.HttpFrom, View.OnClickListener {

    private CapabilityView mCvCapability;
    /**
     * Rows of the table, replaced on each successful fetch and reordered in place by sorting.
     */
    private List<ReadAnalysisResponse.ListBean> mStudents = new ArrayList<>();
    private LinearLayout mLlStudent;
    /**
     * Each column's flag holds the direction of its last sort, true for ascending and false for
     * descending. All flags start true, so the first tap on any column sorts it descending.
     */
    private boolean createUpSort = true;
    private boolean AnalysisUpSort = true;
    private boolean cognitionUpSort = true;
    private boolean applicationUpSort = true;
    private boolean understandUpSort = true;
    private TextView mTvCreate;
    private TextView mTvAnalysis;
    private TextView mTvCognitaion;
    private TextView mTvUnderstand;
    private TextView mTvApplication;

    @Nullable
    @Override
    public View onCreateView(@android.support.annotation.NonNull LayoutInflater inflater, @Nullable
            ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout_ attributes on the layout's root are not
        // applied; the fragment manager attaches the returned view.
        View viewRoot = LayoutInflater.from(getContext()).inflate(R.layout.fragment_bility_analysis, null);
        return viewRoot;
    }

    @Override
    public void onViewCreated(@android.support.annotation.NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        // getView() is non-null only after onCreateView has returned, which is why this lookup
        // runs from onViewCreated.
        mCvCapability = getView().findViewById(R.id.cv_personal_capability);
        mLlStudent = getView().findViewById(R.id.ll_student);
        mTvCreate = getView().findViewById(R.id.tv_create_tag);
        mTvAnalysis = getView().findViewById(R.id.tv_analysis_tag);
        mTvCognitaion = getView().findViewById(R.id.tv_cognition_tag);
        mTvUnderstand = getView().findViewById(R.id.tv_understand_tag);
        mTvApplication = getView().findViewById(R.id.tv_use_tag);
        //悦学经验
        getView().findViewById(R.id.cl_create_tag).setOnClickListener(this);
        //阅读分析
        getView().findViewById(R.id.cl_analysis_tag).setOnClickListener(this);
        //记忆理解
        getView().findViewById(R.id.cl_understand_tag).setOnClickListener(this);
        //阅读认知
        getView().findViewById(R.id.cl_cognition_tag).setOnClickListener(this);
        //阅读应用
        getView().findViewById(R.id.cl_use_tag).setOnClickListener(this);
    }

    /**
     * 动态创建学生数据的view
     *
     * @param student    学生
     * @param cognition  认知
     * @param student_id 与当前选中孩子的名字比对，相同则高亮
     */
    public View createStudentView(String student, String cognition, String read_analyse, String understand, String
            deal, String experience, String student_id) {
        // Inflated against mLlStudent so the row gets that parent's layout parameters, but not
        // attached; refreshStudents adds it to the parent.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_student, mLlStudent, false);
        TextView tvStudent = view.findViewById(R.id.tv_student_name);
        tvStudent.setText(student);
        TextView tvCognition = view.findViewById(R.id.tv_student_cognition);
        tvCognition.setText(cognition);
        TextView tvAnalysis = view.findViewById(R.id.tv_student_analysis);
        tvAnalysis.setText(read_analyse);
        TextView tvUnderstand = view.findViewById(R.id.tv_student_understand);
        tvUnderstand.setText(understand);
        TextView tvUse = view.findViewById(R.id.tv_student_use);
        tvUse.setText(deal);
        TextView tvExperiece = view.findViewById(R.id.tv_student_create);
        tvExperiece.setText(experience);
        //当前被选中的孩子，需要高亮显示
        if (student_id.equals(ChildManager.get().getSelectedChild().fullName)) {
            // The match is by the selected child's full name, and refreshStudents passes each
            // row's name as student_id, so every row whose name equals it is highlighted.
            tvStudent.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvCognition.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvAnalysis.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvUnderstand.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvUse.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvExperiece.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            //其它同学，以同级灰色显示
            int color = Color.parseColor("#e0000000");
            tvStudent.setTextColor(color);
            tvCognition.setTextColor(color);
            tvAnalysis.setTextColor(color);
            tvUnderstand.setTextColor(color);
            tvUse.setTextColor(color);
            tvExperiece.setTextColor(color);
        }
        return view;
    }

    /**
     * 能力分析
     *
     * @param data 学年
     */
    public void setStudyYear(AnalysisSchoolYeadResponse.Data data) {
        // Without a network connection, a toast is shown and no request is made, so the chart and
        // rows keep their previous content.
        if (NetworkUtils.isNetBreak()) {
            To.s(R.string.network_break);
            return;
        }
        // The year's name is sent with "学年" replaced by "--Y", together with its end date, its
        // start date and the selected child's id as text.
        RemoteModel.instance().getCapabilityAnalysisData(data.endDate, data.name.replace("学年", "--Y"), data
                .startDate, String.valueOf(ChildManager.get().getSelectedChild().id)).subscribe(new
                                                                                                         Observer<ReadAnalysisResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                job(d);
            }

            // Only a reply with code 100 and data counts as success; any other reply shows the
            // same error toast as a failed request.
            @Override
            public void onNext(ReadAnalysisResponse o) {
                //获取数据
                if (o != null && o.code == 100 && o.data != null) {
                    // Both chart series take their values in the same order: analysis, creativity,
                    // application, understanding, cognitive.
                    ReadAnalysisResponse.Data data = o.data;
                    //设置班级能力
                    mCvCapability.setClassData(data.stuMap.avg.analysis_value, data.stuMap.avg
                            .evaluation_creativity_value, data.stuMap.avg.application_value, data.stuMap.avg
                            .understanding_value, data.stuMap.avg.cognitive_value);
                    //设置个人能力
                    mCvCapability.setPersonalData(data.stuMap.user.analysis_value, data.stuMap.user
                            .evaluation_creativity_value, data.stuMap.user.application_value, data.stuMap.user
                            .understanding_value, data.stuMap.user.cognitive_value);
                    // Asks the chart to redraw with the values just set; postInvalidate may be
                    // called from any thread.
                    mCvCapability.postInvalidate();
                    //设置学生数据
                    if (mStudents != null) {
                        mStudents.clear();
                        // New rows arrive in server order. The direction flags are not reset, so
                        // the next header tap continues from each column's last direction.
                        mStudents.addAll(data.list);
                    }
                    refreshStudents();
                } else {
                    To.s(R.string.request_data_error);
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
     * 排序，每次调用切换升降序
     */
    private void sorStudents(@SortType int sortType) {
        // Stays null for a value outside SortType; the list is then redrawn without being sorted.
        Comparator<ReadAnalysisResponse.ListBean> comparator = null;
        switch (sortType) {
            case SortType.CREATE:
                //悦学经验
                comparator = new Comparator<ReadAnalysisResponse.ListBean>() {

                    @Override
                    public int compare(ReadAnalysisResponse.ListBean o1, ReadAnalysisResponse.ListBean o2) {
                        if (createUpSort) {
                            // The difference orders the pair: scores 70 and 85 give -15, which
                            // puts 70 first when ascending.
                            return o1.evaluationCreativityValue - o2.evaluationCreativityValue;
                        } else {
                            return o2.evaluationCreativityValue - o1.evaluationCreativityValue;
                        }
                    }
                };
                // The flag is flipped before Collections.sort runs, and the comparator reads it at
                // compare time, so the new value decides both the order and the arrow. From the
                // start, true becomes false, giving a descending sort and purple_down.
                createUpSort = !createUpSort;
                mTvCreate.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(createUpSort
                        ? R
                        .drawable.purple_up : R.drawable.purple_down), null);
                break;
            case SortType.ANALYSIS:
                //阅读分析
                comparator = new Comparator<ReadAnalysisResponse.ListBean>() {
                    @Override
                    public int compare(ReadAnalysisResponse.ListBean o1, ReadAnalysisResponse.ListBean o2) {
                        if (AnalysisUpSort) {
                            return o1.analysisValue - o2.analysisValue;
                        } else {
                            return o2.analysisValue - o1.analysisValue;
                        }
                    }
                };
                // Same pattern as the creativity column: flip the flag, then sort by the new
                // direction and show the matching blue arrow.
                AnalysisUpSort = !AnalysisUpSort;
                mTvAnalysis.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
                        .getDrawable(AnalysisUpSort ? R.drawable.blue_up : R.drawable.blue_down), null);
                break;
            case SortType.COGNITIVE:
                //阅读认知
                comparator = new Comparator<ReadAnalysisResponse.ListBean>() {
                    @Override
                    public int compare(ReadAnalysisResponse.ListBean o1, ReadAnalysisResponse.ListBean o2) {
                        if (cognitionUpSort) {
                            return o1.cognitiveValue - o2.cognitiveValue;
                        } else {
                            return o2.cognitiveValue - o1.cognitiveValue;
                        }
                    }
                };
                cognitionUpSort = !cognitionUpSort;
                mTvCognitaion.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
                        .getDrawable(cognitionUpSort ? R.drawable.red_up : R.drawable.red_down), null);
                break;
            case SortType.APPLICATION:
                //阅读应用
                comparator = new Comparator<ReadAnalysisResponse.ListBean>() {
                    @Override
                    public int compare(ReadAnalysisResponse.ListBean o1, ReadAnalysisResponse.ListBean o2) {
                        if (applicationUpSort) {
                            return o1.applicationValue - o2.applicationValue;
                        } else {
                            return o2.applicationValue - o1.applicationValue;
                        }
                    }
                };
                applicationUpSort = !applicationUpSort;
                mTvApplication.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
                        .getDrawable(applicationUpSort ? R.drawable.green_up : R.drawable.green_down), null);
                break;
            case SortType.UNDERSTAND:
                //记忆理解
                comparator = new Comparator<ReadAnalysisResponse.ListBean>() {
                    @Override
                    public int compare(ReadAnalysisResponse.ListBean o1, ReadAnalysisResponse.ListBean o2) {
                        if (understandUpSort) {
                            return o1.understandingValue - o2.understandingValue;
                        } else {
                            return o2.understandingValue - o1.understandingValue;
                        }
                    }
                };
                understandUpSort = !understandUpSort;
                mTvUnderstand.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
                        .getDrawable(understandUpSort ? R.drawable.orange_up : R.drawable.orange_down), null);
                break;
        }
        //排序
        if (comparator != null) {
            // Collections.sort is stable, so rows with equal scores keep their previous relative
            // order across taps on different columns.
            Collections.sort(mStudents, comparator);
        }
        //刷新数据
        refreshStudents();
    }

    /**
     * 刷新数据
     */
    private void refreshStudents() {
        // Every row is rebuilt from scratch; clearing first keeps repeated calls from stacking
        // duplicate rows.
        mLlStudent.removeAllViews();
        for (ReadAnalysisResponse.ListBean student : mStudents) {
            // The arguments follow createStudentView's parameter order: cognitive, analysis,
            // understanding, application, creativity, then the name again as the highlight key.
            mLlStudent.addView(createStudentView(student.name, String.valueOf(student.cognitiveValue), String
                    .valueOf(student.analysisValue), String.valueOf(student.understandingValue), String.valueOf
                    (student.applicationValue), String.valueOf(student.evaluationCreativityValue), String.valueOf
                    (student.name)));
        }
    }

    @Override
    public void onClick(View v) {
        // Each header maps to one SortType, so a repeated tap on the same header reverses that
        // column's order.
        switch (v.getId()) {
            case R.id.cl_analysis_tag:
                //阅读分析
                sorStudents(SortType.ANALYSIS);
                break;
            case R.id.cl_cognition_tag:
                //阅读认知
                sorStudents(SortType.COGNITIVE);
                break;
            case R.id.cl_create_tag:
                //悦学经验
                sorStudents(SortType.CREATE);
                break;
            case R.id.cl_understand_tag:
                //记忆理解
                sorStudents(SortType.UNDERSTAND);
                break;
            case R.id.cl_use_tag:
                //阅读应用
                sorStudents(SortType.APPLICATION);
                break;
        }
    }

    /**
     * IntDef limits callers of sorStudents to these five values only at lint time; at runtime any
     * int is accepted and falls through the switch.
     */
    @IntDef({SortType.CREATE, SortType.ANALYSIS, SortType.COGNITIVE, SortType.APPLICATION, SortType.UNDERSTAND})
    public @interface SortType {
        int CREATE = 1;
        int ANALYSIS = 2;
        int COGNITIVE = 3;
        int APPLICATION = 4;
        int UNDERSTAND = 5;
    }
}
