/*
 * Connects the fields of ReadTaskTestMessageActivity to views in its inflated layout through
 * ButterKnife, and disconnects them again. bind looks up each view by resource id in the given
 * source and stores it, cast, into the matching field. unbind clears the same eleven fields, so it
 * belongs after bind and before the views are thrown away.
 */
package com.tortelin.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tortelin.R;

public class ReadTaskTestMessageActivity$$ViewBinder<T extends ReadTaskTestMessageActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is passed straight to the finder, which decides how to search it, so one binder serves
   * whatever root the finder accepts.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One holder is reused for every field, and each field takes two steps. First a required
    // lookup, which ButterKnife fails with an exception naming the quoted field when the id is
    // absent. Then a cast to the field's declared type, TextView or LinearLayout.
    View view;
    view = finder.findRequiredView(source, R.id.tv_test_message_name, "field 'mTvTestMessageName'");
    target.mTvTestMessageName = finder.castView(view, R.id.tv_test_message_name, "field 'mTvTestMessageName'");
    view = finder.findRequiredView(source, R.id.tv_test_message_book_name, "field 'mTvTestMessageBookName'");
    target.mTvTestMessageBookName = finder.castView(view, R.id.tv_test_message_book_name, "field 'mTvTestMessageBookName'");
    view = finder.findRequiredView(source, R.id.tv_test_message_goal, "field 'mTvTestMessageGoal'");
    target.mTvTestMessageGoal = finder.castView(view, R.id.tv_test_message_goal, "field 'mTvTestMessageGoal'");
    // Every question kind has a pair of layouts: a box that the activity later fills with one
    // inflated item per question, and a show wrapper it makes visible once that kind appears.
    view = finder.findRequiredView(source, R.id.ll_test_message_box_danxuan, "field 'mLlTestMessageBoxDanxuan'");
    target.mLlTestMessageBoxDanxuan = finder.castView(view, R.id.ll_test_message_box_danxuan, "field 'mLlTestMessageBoxDanxuan'");
    view = finder.findRequiredView(source, R.id.ll_test_message_box_danxuan_show, "field 'mLlTestMessageBoxDanxuanShow'");
    target.mLlTestMessageBoxDanxuanShow = finder.castView(view, R.id.ll_test_message_box_danxuan_show, "field 'mLlTestMessageBoxDanxuanShow'");
    view = finder.findRequiredView(source, R.id.ll_test_message_box_panduan, "field 'mLlTestMessageBoxPanduan'");
    target.mLlTestMessageBoxPanduan = finder.castView(view, R.id.ll_test_message_box_panduan, "field 'mLlTestMessageBoxPanduan'");
    view = finder.findRequiredView(source, R.id.ll_test_message_box_panduan_show, "field 'mLlTestMessageBoxPanduanShow'");
    target.mLlTestMessageBoxPanduanShow = finder.castView(view, R.id.ll_test_message_box_panduan_show, "field 'mLlTestMessageBoxPanduanShow'");
    view = finder.findRequiredView(source, R.id.ll_test_message_box_duoxuan, "field 'mLlTestMessageBoxDuoxuan'");
    target.mLlTestMessageBoxDuoxuan = finder.castView(view, R.id.ll_test_message_box_duoxuan, "field 'mLlTestMessageBoxDuoxuan'");
    view = finder.findRequiredView(source, R.id.ll_test_message_box_duoxuan_show, "field 'mLlTestMessageBoxDuoxuanShow'");
    target.mLlTestMessageBoxDuoxuanShow = finder.castView(view, R.id.ll_test_message_box_duoxuan_show, "field 'mLlTestMessageBoxDuoxuanShow'");
    view = finder.findRequiredView(source, R.id.ll_test_message_box_wenda, "field 'mLlTestMessageBoxWenda'");
    target.mLlTestMessageBoxWenda = finder.castView(view, R.id.ll_test_message_box_wenda, "field 'mLlTestMessageBoxWenda'");
    view = finder.findRequiredView(source, R.id.ll_test_message_box_wenda_show, "field 'mLlTestMessageBoxWendaShow'");
    target.mLlTestMessageBoxWendaShow = finder.castView(view, R.id.ll_test_message_box_wenda_show, "field 'mLlTestMessageBoxWendaShow'");
  }

  @Override
  public void unbind(T target) {
    // Clearing each reference stops the activity from holding the view tree after unbinding; any
    // of these fields read afterwards is null.
    target.mTvTestMessageName = null;
    target.mTvTestMessageBookName = null;
    target.mTvTestMessageGoal = null;
    target.mLlTestMessageBoxDanxuan = null;
    target.mLlTestMessageBoxDanxuanShow = null;
    target.mLlTestMessageBoxPanduan = null;
    target.mLlTestMessageBoxPanduanShow = null;
    target.mLlTestMessageBoxDuoxuan = null;
    target.mLlTestMessageBoxDuoxuanShow = null;
    target.mLlTestMessageBoxWenda = null;
    target.mLlTestMessageBoxWendaShow = null;
  }
}
