/*
 * Connects TestResultDetailActivity's view fields to views found through a ButterKnife Finder.
 * bind looks up eleven required views by id, casts each one to its field's type and stores it in
 * the target. unbind sets those same fields back to null. The two methods must list the same
 * fields, or a field stays set after unbinding.
 */
package com.tortelin.ui;

import com.tortelin.R;

public class TestResultDetailActivity$$ViewBinder<T extends com.tortelin.ui.TestResultDetailActivity> implements butterknife.ButterKnife.ViewBinder<T> { 
/**
 * Each lookup uses findRequiredView, so a missing id stops binding with an error that names the
 * field from the description string. castView then checks the found view against the declared
 * type, reusing the same id and description for its message. Every assignment is independent, so
 * their order carries no meaning. Each id must exist in whatever the Finder searches in source.
 */
@Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) { 
target.mTvTestMessageName = finder.castView((android.widget.TextView) finder.findRequiredView(source, R.id.tv_test_message_name, "field 'mTvTestMessageName'"), R.id.tv_test_message_name, "field 'mTvTestMessageName'");
target.mTvTestMessageBookName = finder.castView((android.widget.TextView) finder.findRequiredView(source, R.id.tv_test_message_book_name, "field 'mTvTestMessageBookName'"), R.id.tv_test_message_book_name, "field 'mTvTestMessageBookName'");
target.mTvTestMessageGoal = finder.castView((android.widget.TextView) finder.findRequiredView(source, R.id.tv_test_message_goal, "field 'mTvTestMessageGoal'"), R.id.tv_test_message_goal, "field 'mTvTestMessageGoal'");
target.mLlTestMessageBoxDanxuan = finder.castView((android.widget.LinearLayout) finder.findRequiredView(source, R.id.ll_test_message_box_danxuan, "field 'mLlTestMessageBoxDanxuan'"), R.id.ll_test_message_box_danxuan, "field 'mLlTestMessageBoxDanxuan'");
target.mLlTestMessageBoxDanxuanShow = finder.castView((android.widget.LinearLayout) finder.findRequiredView(source, R.id.ll_test_message_box_danxuan_show, "field 'mLlTestMessageBoxDanxuanShow'"), R.id.ll_test_message_box_danxuan_show, "field 'mLlTestMessageBoxDanxuanShow'");
target.mLlTestMessageBoxPanduan = finder.castView((android.widget.LinearLayout) finder.findRequiredView(source, R.id.ll_test_message_box_panduan, "field 'mLlTestMessageBoxPanduan'"), R.id.ll_test_message_box_panduan, "field 'mLlTestMessageBoxPanduan'");
target.mLlTestMessageBoxPanduanShow = finder.castView((android.widget.LinearLayout) finder.findRequiredView(source, R.id.ll_test_message_box_panduan_show, "field 'mLlTestMessageBoxPanduanShow'"), R.id.ll_test_message_box_panduan_show, "field 'mLlTestMessageBoxPanduanShow'");
target.mLlTestMessageBoxDuoxuan = finder.castView((android.widget.LinearLayout) finder.findRequiredView(source, R.id.ll_test_message_box_duoxuan, "field 'mLlTestMessageBoxDuoxuan'"), R.id.ll_test_message_box_duoxuan, "field 'mLlTestMessageBoxDuoxuan'");
target.mLlTestMessageBoxDuoxuanShow = finder.castView((android.widget.LinearLayout) finder.findRequiredView(source, R.id.ll_test_message_box_duoxuan_show, "field 'mLlTestMessageBoxDuoxuanShow'"), R.id.ll_test_message_box_duoxuan_show, "field 'mLlTestMessageBoxDuoxuanShow'");
target.mLlTestMessageBoxWenda = finder.castView((android.widget.LinearLayout) finder.findRequiredView(source, R.id.ll_test_message_box_wenda, "field 'mLlTestMessageBoxWenda'"), R.id.ll_test_message_box_wenda, "field 'mLlTestMessageBoxWenda'");
target.mLlTestMessageBoxWendaShow = finder.castView((android.widget.LinearLayout) finder.findRequiredView(source, R.id.ll_test_message_box_wenda_show, "field 'mLlTestMessageBoxWendaShow'"), R.id.ll_test_message_box_wenda_show, "field 'mLlTestMessageBoxWendaShow'");
}

/**
 * Clears all eleven fields set in bind so the target no longer holds views after unbinding; a
 * field added to bind needs a matching null line here.
 */
@Override public void unbind(T target) { 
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
