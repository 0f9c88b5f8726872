/*
 * Lists per-student reading figures for the chosen school year as rows in a LinearLayout, and
 * highlights the row of the child selected in ChildManager. setStudyYear stores the year and, when
 * the view exists and the network is up, requests the figures. A successful reply replaces
 * mStudents, and refreshStudents rebuilds every row through createStudentView. A year set before
 * the view exists is applied from onViewCreated.
 */
package com.tortelin.parent.ui.capability_analysis;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortelin.R;
import com.tortelin.bean.AnalysisSchoolYeadResponse;
import com.tortelin.bean.AnalysisTypeBResponse;
import com.tortelin.manager.ChildManager;
import com.tortelin.net.HttpUtils;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.fragment.BaseFragment;
import com.tortelin.util.NetworkUtils;
import com.tortelin.util.To;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DataAnalysisFragment extends BaseFragment implements HttpUtils.HttpFrom {
    private LinearLayout mLlStudentData;
    private AnalysisSchoolYeadResponse.Data studyYear;
    /**
     * Holds the latest successful reply. It is cleared and refilled on each success, so rows never
     * mix two years.
     */
    private List<AnalysisTypeBResponse.DataBean> mStudents = new ArrayList<AnalysisTypeBResponse.DataBean>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater
                .from(getContext())
                .inflate(R.layout.fragment_data_analysis, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The container must be assigned before the replay below, because refreshStudents writes
        // into it.
        mLlStudentData = (LinearLayout) getView().findViewById(R.id.ll_student_data);

        if (studyYear != null) {
            setStudyYear(studyYear);
        }
    }

    /**
     * 设置当前显示的阅读学年
     * @param data
     */
    public void setStudyYear(AnalysisSchoolYeadResponse.Data data) {
        // The year is stored before the view check so that onViewCreated can replay it later.
        this.studyYear = data;
        if (getView() == null) {
            return;
        }
        //无网提示
        if (NetworkUtils.isNetBreak()) {
            To.s(R.string.network_break);
            return;
        }

        RemoteModel.instance().getDataAnalysisData(data.endDate,
                data.name.replace("学年", "--Y"),
                data.startDate,
                String.valueOf(ChildManager.get().getSelectedChild().id))
                .subscribe(new Observer<AnalysisTypeBResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);

                    }

                    @Override
                    public void onNext(AnalysisTypeBResponse response) {
                        // Unlike the chart fragment, a non-100 code or a missing data list shows
                        // an error toast, and the existing rows stay as they were.
                        if (response != null && response.code == 100 && response.data != null) {
                            mStudents.clear();
                            mStudents.addAll(response.data);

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
     * 刷新学生列表
     */
    private void refreshStudents() {
        // All rows are removed first, so reloading a year or switching years does not stack
        // duplicate rows.
        mLlStudentData.removeAllViews();
        //刷新学生列表
        for (AnalysisTypeBResponse.DataBean student : mStudents) {
            // Every figure is converted to a string here. createStudentView parses the word count
            // back with Double.valueOf and the id with Integer.valueOf, so those two strings must
            // be numeric.
            View studentView = createStudentView(student.studentName, String.valueOf(student.wrodNum),
                    String.valueOf(student.bookCount), String.valueOf(student.noteNum), String.valueOf(student.taskCount),
                    String.valueOf(student.taskScore), String.valueOf(student.studentId));
            // createStudentView returns null once the fragment has lost its context, and those
            // rows are skipped.
            if (studentView != null) {
                mLlStudentData.addView(studentView);
            }
        }
    }

    /**
     * 创建学生显示view
     * @param name 名称
     * @param wordNum 认知结果
     * @param bookCount 分析
     * @param noteNum 理解结果
     * @param taskCount 运用结果
     * @param taskScore 创造结果
     * @param student_id 学生id
     * @return
     */
    public View createStudentView(String name, String wordNum, String bookCount, String noteNum, String taskCount, String taskScore, String student_id) {
        if (getContext() == null) {
            return null;
        }

        // Inflating against mLlStudentData gives the row that container's layout params, while
        // attachToRoot is false because refreshStudents adds the row itself.
        View item = LayoutInflater.from(getContext()).inflate(R.layout.item_student, mLlStudentData, false);

        TextView tvName = item.findViewById(R.id.tv_student_name);
        tvName.setText(name);
        Double doubNum = Double.valueOf(wordNum);

        TextView tvCognition = item.findViewById(R.id.tv_student_cognition);
        // Counts below 1000 show as received. Larger counts are divided by 10000 and shown with
        // one decimal, so 1200 becomes "0.1" and 15000 becomes "1.5".
        if (doubNum < 1000) {
            tvCognition.setText(wordNum);
        } else {
            tvCognition.setText(new DecimalFormat("0.0").format(doubNum / 10000));
        }

        TextView tvAnalysisResult = item.findViewById(R.id.tv_student_analysis);
        tvAnalysisResult.setText(bookCount);

        TextView tvUnderstandResult = item.findViewById(R.id.tv_student_understand);
        tvUnderstandResult.setText(noteNum);

        TextView tvUseResult = item.findViewById(R.id.tv_student_use);
        tvUseResult.setText(taskCount);

        TextView tvcreateResult = item.findViewById(R.id.tv_student_create);
        tvcreateResult.setText(taskScore);

        //设置文字颜色，根据选择的孩子显示
        int selectStuId = ChildManager.get().getSelectedChild().id;
        // Compares each row's student id with the selected child's id. The matching row uses
        // colorPrimary and every other row uses a dark grey.
        if (Integer.valueOf(student_id) == selectStuId) {
            int color = getResources().getColor(R.color.colorPrimary);
            tvName.setTextColor(color);
            tvCognition.setTextColor(color);
            tvAnalysisResult.setTextColor(color);
            tvUnderstandResult.setTextColor(color);
            tvUseResult.setTextColor(color);
            tvcreateResult.setTextColor(color);
        } else {
            int color = Color.parseColor("#e0000000");
            tvName.setTextColor(color);
            tvCognition.setTextColor(color);
            tvAnalysisResult.setTextColor(color);
            tvUnderstandResult.setTextColor(color);
            tvUseResult.setTextColor(color);
            tvcreateResult.setTextColor(color);
        }

        return item;
    }
}
