/*
 * Draws three monthly line charts of reading activity (words read, books read, reading notes) for
 * one school year. onViewCreated looks up the charts and styles each one once through initChart.
 * setStudyYear stores the year and, when the view exists and the network is up, requests chart
 * data for the selected child. Each chart is then filled from the matching element of a reply with
 * exactly three series. A year set before the view exists is kept and loaded from onViewCreated.
 * Each X value is a point's position in its series, and the axis formatter maps it to a month
 * label starting from September.
 */
package com.tortelin.parent.ui.capability_analysis;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.tortelin.R;
import com.tortelin.bean.AnalysisSchoolYeadResponse;
import com.tortelin.bean.AnalysisTypeCResponse;
import com.tortelin.manager.ChildManager;
import com.tortelin.net.HttpUtils;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.fragment.BaseFragment;
import com.tortelin.util.NetworkUtils;
import com.tortelin.util.To;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ChartAnalysisFragment extends BaseFragment implements HttpUtils.HttpFrom {
    private LineChart mLcWordCount;
    private LineChart mLcBookCount;
    private LineChart mLcNoteCount;
    private TextView mTimeRange;
    /**
     * Horizontal zoom factor applied in initChart with chart.zoom(xScal, 1, 0, 0), so with 2.0
     * only about half of the X range fits on screen and the rest is reached by scrolling.
     */
    private float xScal = 2.0f;
    private AnalysisSchoolYeadResponse.Data studyYear;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater
                .from(getContext())
                .inflate(R.layout.fragment_chart_analysis, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLcWordCount = (LineChart) getView().findViewById(R.id.lc_word_count);
        mLcBookCount = (LineChart) getView().findViewById(R.id.lc_book_count);
        mLcNoteCount = (LineChart) getView().findViewById(R.id.lc_note_count);
        mTimeRange = (TextView) getView().findViewById(R.id.tv_chart_time_range);
        // Y-axis formatter for the word chart only. Values below 10000 show as whole numbers, for
        // example 8500.0 gives "8500". Larger values are divided by 10000 and suffixed with 万, so
        // 25000 gives "2.5万" and 20000 gives "2.0万".
        initChart(mLcWordCount, Color.parseColor("#0dfaa327"), new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value < 10000) {
                    return String.valueOf((int) value);
                } else {
                    return value / 10000 + "万";
                }
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        // The book and note charts get no custom Y formatter, so the chart library's default
        // labels apply.
        initChart(mLcBookCount, Color.parseColor("#0d7184e2"));

        initChart(mLcNoteCount, Color.parseColor("#0dec5e45"));


        // Catches up on a year set through setStudyYear before the view existed, when that call
        // stored the year and returned early.
        if (studyYear != null) {
            setStudyYear(studyYear);
        }
    }

    /**
     * Month labels in school-year order starting from September. The X formatter reads labs[i %
     * 12], so index 0 gives 9月, index 4 gives 1月, and index 12 wraps back to 9月.
     */
    private String[] labs = new String[] {"9月", "10月", "11月", "12月", "1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月"};


    /**
     * 设置单个目标数据
     * @param lc
     * @param data
     */
    private void setData(LineChart lc,ArrayList<Entry> data, @ColorInt int color) {
        LineDataSet set1 ;
        // The label is empty because the legend is disabled in initChart and the label would never
        // be shown.
        set1 = new LineDataSet(data, "");
        set1.setDrawValues(true);
        set1.setValueTextColor(color);
        set1.setValueTextSize(12);
        set1.setCubicIntensity(0.15f);
        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set1.setLineWidth(2f);
        set1.setColor(color);
        set1.setCircleColor(color);
        set1.setCircleRadius(3f);
        set1.setHighlightEnabled(false);

        // Replaces any data from an earlier year on this chart, and invalidate forces an immediate
        // redraw.
        lc.setData(new LineData(set1));
        lc.invalidate();
    }

    /**
     * Overload used for charts whose Y axis keeps the default labels.
     */
    public void initChart(LineChart chart, @ColorInt int color) {
        initChart(chart,color,null);
    }
    /**
     * 初始化图表
     * @param chart
     * @param color
     */
    private void initChart(LineChart chart, @ColorInt int color, @Nullable IAxisValueFormatter iAxisValueFormatter) {
        chart.setDrawBorders(false);//去除表边框
        chart.getDescription().setEnabled(false);//去除图表描述
        chart.getLegend().setEnabled(false);//去除图例
        chart.setDrawGridBackground(true);//显示网格背景
        // The faint per-chart tint passed by the caller becomes the grid background, while line
        // and value colors are set later in setData.
        chart.setGridBackgroundColor(color);

        chart.setExtraLeftOffset(10f);//左边留出空间

        //横向放大
        //四个参数：float scaleX, float scaleY, float x, float y
        chart.zoom(xScal,1,0,0);
        /**
         * x轴参数
         */
        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawGridLines(false);//去除格线
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineColor(Color.parseColor("#e5e4e4"));
        xAxis.setAxisLineWidth(1);
        xAxis.setDrawLabels(true);//显示标签
        xAxis.setTextColor(Color.parseColor("#000000"));
        xAxis.setTextSize(12);
        xAxis.setLabelCount(5);

        // Each X value is a point's index in its series, produced by the loops in setStudyYear, so
        // this formatter turns index positions into month names.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The float is truncated to an int before indexing, so 3.0 gives labs[3], which is
                // 12月.
                return labs[(int) value % labs.length] ;
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }

        });


        //x轴最小值
        xAxis.setAxisMinimum(-0.2f);

        //隐藏右边的y轴
        chart.getAxisRight().setEnabled(false);

        /**
         * y轴相关设置
         */
        YAxis yAxis = chart.getAxisLeft();
        yAxis.setGridColor(Color.parseColor("#e5e4e4"));
        yAxis.setAxisLineColor(0x00000000);//隐藏y轴
        yAxis.setTextColor(Color.parseColor("#000000"));
        yAxis.setTextSize(12);
        // Only the word chart passes a formatter, which is how it gets the 万 labels.
        if(iAxisValueFormatter != null) {
            yAxis.setValueFormatter(iAxisValueFormatter);
        }
    }

    /**
     * 设置当前阅读学年
     * @param studyYear
     */
    public void setStudyYear(AnalysisSchoolYeadResponse.Data studyYear) {
        this.studyYear = studyYear;
        // With no view yet, the year is only remembered, and onViewCreated calls this method
        // again.
        if(getView()==null){
            return;
        }
        //无网提示
        if (NetworkUtils.isNetBreak()) {
            To.s(R.string.network_break);
            return;
        }

        // Request arguments in order: the year's endDate, its name with 学年 replaced by --Y, its
        // startDate, and the selected child's id as a string.
        RemoteModel.instance().getChartAnalysisData(studyYear.endDate,
                studyYear.name.replace("学年","--Y"),
                studyYear.startDate,
                String.valueOf(ChildManager.get().getSelectedChild().id)).subscribe(new Observer<AnalysisTypeCResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                job(d);
            }

            @Override
            public void onNext(AnalysisTypeCResponse response) {
                // Exactly three series are required, in order words, books, notes. Any other
                // shape, or a non-100 code, leaves the charts unchanged and shows no message.
                if (response != null && response.code == 100 && response.data != null && response.data.size() == 3) {
                    //阅读字数
                    AnalysisTypeCResponse.Data wordListData = response.data.get(0);
                    if (wordListData.dataTotal != null && !wordListData.dataTotal.isEmpty()) {
                        // The range label is built from the first and last entries' names. In each
                        // name 年 becomes "." and 月 is removed, and the two results are joined with
                        // "_".
                        mTimeRange.setText(wordListData.dataTotal.get(0).name.replace("年", ".").replace("月","").concat("_")
                                .concat(wordListData.dataTotal.get(wordListData.dataTotal.size()-1).name.replace("年", ".")
                                        .replace("月","")));
                        ArrayList<Entry> points = new ArrayList<>();
                        for (int i=0;i<wordListData.dataTotal.size();i++) {
                            // X is the entry's position in the list and Y is its value, so the
                            // first entry is always drawn at the September label.
                            points.add(new Entry(i,wordListData.dataTotal.get(i).value));
                        }
                        // The word chart is redrawn only when its list is non-empty. The book and
                        // note charts are redrawn even from an empty list, which clears them.
                        setData(mLcWordCount,points,getActivity().getResources().getColor(R.color.colorPrimary));
                    }

                    //阅读书目
                    AnalysisTypeCResponse.Data bookListData = response.data.get(1);
                    if (bookListData.dataTotal != null) {
                        ArrayList<Entry> points = new ArrayList<>();
                        for (int i=0;i<bookListData.dataTotal.size();i++) {
                            points.add(new Entry(i,bookListData.dataTotal.get(i).value));
                        }
                        setData(mLcBookCount,points,Color.parseColor("#7184e2"));
                    }

                    //读书笔记
                    AnalysisTypeCResponse.Data noteListData = response.data.get(2);
                    if (noteListData.dataTotal != null) {
                        ArrayList<Entry> points = new ArrayList<>();
                        for (int i=0;i<noteListData.dataTotal.size();i++) {
                            points.add(new Entry(i,noteListData.dataTotal.get(i).value));
                        }
                        setData(mLcNoteCount,points,Color.parseColor("#ec5e45"));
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
}
