/*
 * Connects ReadTaskDoTestActivity's view fields to the views of its layout, and later clears them.
 * bind looks up each id in source through the ButterKnife Finder, casts the view to the field's
 * type and assigns it. The submit button also gets a click listener that forwards to the
 * activity's onClick. unbind sets the same thirteen fields back to null, so the activity may only
 * use these fields between bind and unbind.
 */
package com.tortelin.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;
import com.tortelin.view.CountDownView;

public class ReadTaskDoTestActivity$$ViewBinder<T extends ReadTaskDoTestActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with an error when the id is not in source. The quoted
        // description, such as "field 'tv_name'", is the text that error names, and castView uses
        // it in the same way if the view has the wrong type.
        target.tv_name = finder.castView((View) finder.findRequiredView(source, R.id.tv_do_test_name, "field 'tv_name'"), R.id.tv_do_test_name, "field 'tv_name'");
        target.tv_bookname = finder.castView((View) finder.findRequiredView(source, R.id.tv_do_test_book_name, "field 'tv_bookname'"), R.id.tv_do_test_book_name, "field 'tv_bookname'");
        target.countDownView = finder.castView((View) finder.findRequiredView(source, R.id.cv_do_test_countdownViewTest, "field 'countDownView'"), R.id.cv_do_test_countdownViewTest, "field 'countDownView'");
        target.mLlTestBoxDanxuan = finder.castView((View) finder.findRequiredView(source, R.id.ll_test_box_danxuan, "field 'mLlTestBoxDanxuan'"), R.id.ll_test_box_danxuan, "field 'mLlTestBoxDanxuan'");
        target.mLlTestBoxDanxuanShow = finder.castView((View) finder.findRequiredView(source, R.id.ll_test_box_danxuan_show, "field 'mLlTestBoxDanxuanShow'"), R.id.ll_test_box_danxuan_show, "field 'mLlTestBoxDanxuanShow'");
        target.mLlTestBoxPanduan = finder.castView((View) finder.findRequiredView(source, R.id.ll_test_box_panduan, "field 'mLlTestBoxPanduan'"), R.id.ll_test_box_panduan, "field 'mLlTestBoxPanduan'");
        target.mLlTestBoxPanduanShow = finder.castView((View) finder.findRequiredView(source, R.id.ll_test_box_panduan_show, "field 'mLlTestBoxPanduanShow'"), R.id.ll_test_box_panduan_show, "field 'mLlTestBoxPanduanShow'");
        target.mLlTestBoxDuoxuan = finder.castView((View) finder.findRequiredView(source, R.id.ll_test_box_duoxuan, "field 'mLlTestBoxDuoxuan'"), R.id.ll_test_box_duoxuan, "field 'mLlTestBoxDuoxuan'");
        target.mLlTestBoxDuoxuanShow = finder.castView((View) finder.findRequiredView(source, R.id.ll_test_box_duoxuan_show, "field 'mLlTestBoxDuoxuanShow'"), R.id.ll_test_box_duoxuan_show, "field 'mLlTestBoxDuoxuanShow'");
        target.mLlTestBoxWenda = finder.castView((View) finder.findRequiredView(source, R.id.ll_test_box_wenda, "field 'mLlTestBoxWenda'"), R.id.ll_test_box_wenda, "field 'mLlTestBoxWenda'");
        target.mLlTestBoxWendaShow = finder.castView((View) finder.findRequiredView(source, R.id.ll_test_box_wenda_show, "field 'mLlTestBoxWendaShow'"), R.id.ll_test_box_wenda_show, "field 'mLlTestBoxWendaShow'");
        View view;
        // The button is looked up once and kept in a local variable because two steps need it: the
        // field assignment and the listener. Its description names both, so a missing view reports
        // both uses.
        view = (View) (finder.findRequiredView(source, R.id.bt_do_test_submit, "field 'bt_submit' and method 'onClick'"));
        target.bt_submit = finder.castView(view, R.id.bt_do_test_submit, "field 'bt_submit'");
        // DebouncingOnClickListener drops clicks that follow each other too closely, so a quick
        // double tap reaches the activity's onClick, and so the submit, only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.sv = finder.castView((View) finder.findRequiredView(source, R.id.sv_to_do_test, "field 'sv'"), R.id.sv_to_do_test, "field 'sv'");
    }

    @Override
    public void unbind(T target) {
        // Clearing every bound field drops the activity's references to its views once they are no
        // longer in use.
        target.tv_name = null;
        target.tv_bookname = null;
        target.countDownView = null;
        target.mLlTestBoxDanxuan = null;
        target.mLlTestBoxDanxuanShow = null;
        target.mLlTestBoxPanduan = null;
        target.mLlTestBoxPanduanShow = null;
        target.mLlTestBoxDuoxuan = null;
        target.mLlTestBoxDuoxuanShow = null;
        target.mLlTestBoxWenda = null;
        target.mLlTestBoxWendaShow = null;
        target.bt_submit = null;
        target.sv = null;
    }
}
