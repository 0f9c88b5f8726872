/*
 * Finds the views of the reading task list screen in the given source and stores the pager, the
 * two tab labels and the indicator on the activity. Four views also get debouncing click listeners
 * that forward to the activity's onClick. Every view here is required, so a missing id fails
 * binding instead of leaving a null field.
 */
package com.tortelin.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;

public class ReadTaskListActivity$$ViewBinder<T extends ReadTaskListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {

        View view;
        target.viewpager = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'"), R.id.viewpager, "field 'viewpager'");

        view = (View) finder.findRequiredView(source, R.id.btn_unfinish, "field 'btn_unfinish' and method 'onClick'");
        target.btn_unfinish = (TextView) finder.castView(view, R.id.btn_unfinish, "field 'btn_unfinish'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The btn_submit view is stored in the field named btn_finish, so both names refer to the
        // same finished-tasks label.
        view = (View) finder.findRequiredView(source, R.id.btn_submit, "field 'btn_finish' and method 'onClick'");
        target.btn_finish = (TextView) finder.castView(view, R.id.btn_submit, "field 'btn_finish'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.indicator = (View) finder.findRequiredView(source, R.id.indicator, "field 'indicator'");

        view = (View) finder.findRequiredView(source, R.id.btn_add_read_task, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_buy_book, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * This clears only the four fields that bind assigned, and the click listeners stay attached
     * to their views.
     */
    @Override
    public void unbind(T target) {
        target.viewpager = null;
        target.btn_unfinish = null;
        target.btn_finish = null;
        target.indicator = null;
    }
}
