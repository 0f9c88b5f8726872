/*
 * Wires the views of a ReadTaskDetailsTestMessageFragment to its fields through ButterKnife. bind
 * looks up each required view by its resource id in the source and casts it into the matching
 * field. unbind sets those same thirteen fields back to null. The two methods must cover the same
 * fields, so a field added to one must also be added to the other.
 */
package com.tortelin.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.tortelin.R;

public class ReadTaskDetailsTestMessageFragment$$ViewBinder<T extends ReadTaskDetailsTestMessageFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two calls. findRequiredView throws when the id is absent from the source, and
   * the quoted field name is used in that error message. castView then converts the found View to
   * the field's declared type. The single view variable is reused for every field, so each
   * castView must follow the findRequiredView for the same id.
   */
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_test_message_name, "field 'mTvTestMessageName'");
    target.mTvTestMessageName = finder.castView(view, R.id.tv_test_message_name, "field 'mTvTestMessageName'");
    view = finder.findRequiredView(source, R.id.tv_test_message_book_name, "field 'mTvTestMessageBookName'");
    target.mTvTestMessageBookName = finder.castView(view, R.id.tv_test_message_book_name, "field 'mTvTestMessageBookName'");
    view = finder.findRequiredView(source, R.id.tv_test_message_goal, "field 'mTvTestMessageGoal'");
    target.mTvTestMessageGoal = finder.castView(view, R.id.tv_test_message_goal, "field 'mTvTestMessageGoal'");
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
    // rl_book and ll_test_is_null are the two containers the fragment switches between when a test
    // result exists or not. Because they are looked up as required views, the layout must contain
    // both ids.
    view = finder.findRequiredView(source, R.id.rl_test_message_book, "field 'rl_book'");
    target.rl_book = finder.castView(view, R.id.rl_test_message_book, "field 'rl_book'");
    view = finder.findRequiredView(source, R.id.ll_test_message_is_null, "field 'll_test_is_null'");
    target.ll_test_is_null = finder.castView(view, R.id.ll_test_message_is_null, "field 'll_test_is_null'");
  }

  /**
   * Clears only the fields that bind assigned, so the fragment stops holding references to those
   * views. readId, stuId and testData in the fragment are not touched.
   */
  @Override
  public void unbind(T target) {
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
    target.rl_book = null;
    target.ll_test_is_null = null;
  }
}
