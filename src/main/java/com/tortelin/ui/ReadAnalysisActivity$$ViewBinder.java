/*
 * Wires views from a ReadAnalysisActivity layout into fields of that activity through ButterKnife.
 * bind finds each view by resource id inside the given source and stores it on the target, and
 * unbind clears the same 32 fields in the same order. The activity can use these fields only
 * between the two calls: before bind they are unset, and after unbind they are null. Adding a view
 * means adding a line to both methods, or the reference outlives unbind.
 */
package com.tortelin.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.tortelin.R;

public class ReadAnalysisActivity$$ViewBinder<T extends ReadAnalysisActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, which throws when the id is absent from source, and
   * castView, which throws when the view does not fit the field's type. Both errors quote the
   * field text, so a renamed field must be updated in both strings on its line. source must
   * already hold the inflated layout.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The Type and All rows each get a text view, an image and a container. Each lookup is
    // independent, so reordering these lines changes nothing.
    target.mTvReadanaiysisType = finder.castView((View) finder.findRequiredView(source, R.id.tv_readanaiysis_type, "field 'mTvReadanaiysisType'"), R.id.tv_readanaiysis_type, "field 'mTvReadanaiysisType'");
    target.mImageReadanaiysisType = finder.castView((View) finder.findRequiredView(source, R.id.image_readanaiysis_type, "field 'mImageReadanaiysisType'"), R.id.image_readanaiysis_type, "field 'mImageReadanaiysisType'");
    target.mReadanaiysisLlType = finder.castView((View) finder.findRequiredView(source, R.id.readanaiysis_ll_type, "field 'mReadanaiysisLlType'"), R.id.readanaiysis_ll_type, "field 'mReadanaiysisLlType'");
    target.mTvReadanaiysisAll = finder.castView((View) finder.findRequiredView(source, R.id.tv_readanaiysis_all, "field 'mTvReadanaiysisAll'"), R.id.tv_readanaiysis_all, "field 'mTvReadanaiysisAll'");
    target.mImageReadanaiysisAll = finder.castView((View) finder.findRequiredView(source, R.id.image_readanaiysis_all, "field 'mImageReadanaiysisAll'"), R.id.image_readanaiysis_all, "field 'mImageReadanaiysisAll'");
    target.mReadanaiysisLlAll = finder.castView((View) finder.findRequiredView(source, R.id.readanaiysis_ll_all, "field 'mReadanaiysisLlAll'"), R.id.readanaiysis_ll_all, "field 'mReadanaiysisLlAll'");
    // Assigned with a plain View cast and no castView, because the field takes any View and needs
    // no narrowing. A wrong id still throws from findRequiredView.
    target.mViewReadAnaiysis = (View) finder.findRequiredView(source, R.id.view_read_anaiysis, "field 'mViewReadAnaiysis'");
    target.mLvListviewHeadReadanaiysis = finder.castView((View) finder.findRequiredView(source, R.id.lv_listview_head_readanaiysis, "field 'mLvListviewHeadReadanaiysis'"), R.id.lv_listview_head_readanaiysis, "field 'mLvListviewHeadReadanaiysis'");
    // These five text views share the suffixes Yy, Rz, Fx, Lj and Pjcz with the containers bound
    // from mLlReadAnalysisYy on and with the row fields in the lvViewholder binder.
    target.mTvReadAdanlysisYy = finder.castView((View) finder.findRequiredView(source, R.id.tv_read_adanlysis_yy, "field 'mTvReadAdanlysisYy'"), R.id.tv_read_adanlysis_yy, "field 'mTvReadAdanlysisYy'");
    target.mTvReadAdanlysisRz = finder.castView((View) finder.findRequiredView(source, R.id.tv_read_adanlysis_rz, "field 'mTvReadAdanlysisRz'"), R.id.tv_read_adanlysis_rz, "field 'mTvReadAdanlysisRz'");
    target.mTvReadAdanlysisFx = finder.castView((View) finder.findRequiredView(source, R.id.tv_read_adanlysis_fx, "field 'mTvReadAdanlysisFx'"), R.id.tv_read_adanlysis_fx, "field 'mTvReadAdanlysisFx'");
    target.mTvReadAdanlysisLj = finder.castView((View) finder.findRequiredView(source, R.id.tv_read_adanlysis_lj, "field 'mTvReadAdanlysisLj'"), R.id.tv_read_adanlysis_lj, "field 'mTvReadAdanlysisLj'");
    target.mTvReadAdanlysisPjcz = finder.castView((View) finder.findRequiredView(source, R.id.tv_read_adanlysis_pjcz, "field 'mTvReadAdanlysisPjcz'"), R.id.tv_read_adanlysis_pjcz, "field 'mTvReadAdanlysisPjcz'");
    target.mLvReadAnalysis = finder.castView((View) finder.findRequiredView(source, R.id.lv_read_analysis, "field 'mLvReadAnalysis'"), R.id.lv_read_analysis, "field 'mLvReadAnalysis'");
    target.mLlReadAnalysisYy = finder.castView((View) finder.findRequiredView(source, R.id.ll_read_analysis_yy, "field 'mLlReadAnalysisYy'"), R.id.ll_read_analysis_yy, "field 'mLlReadAnalysisYy'");
    target.mLlReadAnalysisRz = finder.castView((View) finder.findRequiredView(source, R.id.ll_read_analysis_rz, "field 'mLlReadAnalysisRz'"), R.id.ll_read_analysis_rz, "field 'mLlReadAnalysisRz'");
    target.mLlReadAnalysisFx = finder.castView((View) finder.findRequiredView(source, R.id.ll_read_analysis_fx, "field 'mLlReadAnalysisFx'"), R.id.ll_read_analysis_fx, "field 'mLlReadAnalysisFx'");
    target.mLlReadAnalysisLj = finder.castView((View) finder.findRequiredView(source, R.id.ll_read_analysis_lj, "field 'mLlReadAnalysisLj'"), R.id.ll_read_analysis_lj, "field 'mLlReadAnalysisLj'");
    target.mLlReadAnalysisPjcz = finder.castView((View) finder.findRequiredView(source, R.id.ll_read_analysis_pjcz, "field 'mLlReadAnalysisPjcz'"), R.id.ll_read_analysis_pjcz, "field 'mLlReadAnalysisPjcz'");
    // The ids here are spelled typeB, typeA and typeC, while the fields end in b and a, so trace
    // layouts by the id, not the field name.
    target.mlv_typeb = finder.castView((View) finder.findRequiredView(source, R.id.lv_read_analysis_type_b, "field 'mlv_typeb'"), R.id.lv_read_analysis_type_b, "field 'mlv_typeb'");
    target.ll_show_b = finder.castView((View) finder.findRequiredView(source, R.id.ll_show_typeB, "field 'll_show_b'"), R.id.ll_show_typeB, "field 'll_show_b'");
    target.ll_show_a = finder.castView((View) finder.findRequiredView(source, R.id.ll_show_typeA, "field 'll_show_a'"), R.id.ll_show_typeA, "field 'll_show_a'");
    target.tv_week = finder.castView((View) finder.findRequiredView(source, R.id.tv_read_adanlysis_type_c_week, "field 'tv_week'"), R.id.tv_read_adanlysis_type_c_week, "field 'tv_week'");
    target.tv_mon = finder.castView((View) finder.findRequiredView(source, R.id.tv_read_adanlysis_type_c_mon, "field 'tv_mon'"), R.id.tv_read_adanlysis_type_c_mon, "field 'tv_mon'");
    // The three line charts and mChart, found under chart1, are narrowed by castView to whatever
    // type each field declares. A layout with another view type under one of these ids fails here
    // at bind time rather than at first use.
    target.lineChart1 = finder.castView((View) finder.findRequiredView(source, R.id.lineChart1, "field 'lineChart1'"), R.id.lineChart1, "field 'lineChart1'");
    target.lineChart2 = finder.castView((View) finder.findRequiredView(source, R.id.lineChart2, "field 'lineChart2'"), R.id.lineChart2, "field 'lineChart2'");
    target.lineChart3 = finder.castView((View) finder.findRequiredView(source, R.id.lineChart3, "field 'lineChart3'"), R.id.lineChart3, "field 'lineChart3'");
    target.ll_show_c = finder.castView((View) finder.findRequiredView(source, R.id.ll_show_typeC, "field 'll_show_c'"), R.id.ll_show_typeC, "field 'll_show_c'");
    target.tv_type_c_time = finder.castView((View) finder.findRequiredView(source, R.id.tv_read_analysis_type_c_time, "field 'tv_type_c_time'"), R.id.tv_read_analysis_type_c_time, "field 'tv_type_c_time'");
    target.mChart = finder.castView((View) finder.findRequiredView(source, R.id.chart1, "field 'mChart'"), R.id.chart1, "field 'mChart'");
    // These last two lookups are required like all the others, so removing either id from the
    // layout makes bind throw.
    target.ll_layout_gone = finder.castView((View) finder.findRequiredView(source, R.id.ll_read_anaiysis_layout_gone, "field 'll_layout_gone'"), R.id.ll_read_anaiysis_layout_gone, "field 'll_layout_gone'");
    target.ll_layout_dimiss = finder.castView((View) finder.findRequiredView(source, R.id.ll_read_anaiysis_layout_dimiss, "field 'll_layout_dimiss'"), R.id.ll_read_anaiysis_layout_dimiss, "field 'll_layout_dimiss'");
  }

  /**
   * Drops every reference set in bind, so the activity no longer holds its views. Any later use of
   * these fields sees null until bind runs again.
   */
  @Override
  public void unbind(T target) {
    target.mTvReadanaiysisType = null;
    target.mImageReadanaiysisType = null;
    target.mReadanaiysisLlType = null;
    target.mTvReadanaiysisAll = null;
    target.mImageReadanaiysisAll = null;
    target.mReadanaiysisLlAll = null;
    target.mViewReadAnaiysis = null;
    target.mLvListviewHeadReadanaiysis = null;
    target.mTvReadAdanlysisYy = null;
    target.mTvReadAdanlysisRz = null;
    target.mTvReadAdanlysisFx = null;
    target.mTvReadAdanlysisLj = null;
    target.mTvReadAdanlysisPjcz = null;
    target.mLvReadAnalysis = null;
    target.mLlReadAnalysisYy = null;
    target.mLlReadAnalysisRz = null;
    target.mLlReadAnalysisFx = null;
    target.mLlReadAnalysisLj = null;
    target.mLlReadAnalysisPjcz = null;
    target.mlv_typeb = null;
    target.ll_show_b = null;
    target.ll_show_a = null;
    target.tv_week = null;
    target.tv_mon = null;
    target.lineChart1 = null;
    target.lineChart2 = null;
    target.lineChart3 = null;
    target.ll_show_c = null;
    target.tv_type_c_time = null;
    target.mChart = null;
    target.ll_layout_gone = null;
    target.ll_layout_dimiss = null;
  }
}
