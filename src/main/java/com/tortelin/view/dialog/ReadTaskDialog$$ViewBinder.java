/*
 * Connects ReadTaskDialog to its inflated layout by looking up every annotated view by id, casting
 * it to the field's type and storing it on the target. For the five views that have a click
 * handler, the same view also gets a debouncing listener that forwards to target.onClick, so one
 * method handles all of them and tells them apart by view id. bind must run before the dialog
 * touches any of these fields, and unbind only clears the references.
 */
package com.tortelin.view.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;

/**
 * The generic bound lets the same lookups serve ReadTaskDialog and any subclass of it.
 */
public class ReadTaskDialog$$ViewBinder<T extends ReadTaskDialog>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // For clickable views the looked-up view is kept in the local so the same instance is both
        // cast into the field and given the listener, and the debouncing wrapper drops a quick
        // repeat tap before it reaches target.onClick.
        view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name' and method 'onClick'");
        target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Views without a handler are found and cast in one expression; findRequiredView throws
        // when the id is absent from the layout, and the description string names the field in
        // that error.
        target.tv_content = finder.castView(finder.findRequiredView(source, R.id.tv_content, "field 'tv_content'"), R.id.tv_content, "field 'tv_content'");
        target.progressBar = finder.castView(finder.findRequiredView(source, R.id.progress, "field 'progressBar'"), R.id.progress, "field 'progressBar'");
        view = finder.findRequiredView(source, R.id.btn_left, "field 'btn_left' and method 'onClick'");
        target.btn_left = finder.castView(view, R.id.btn_left, "field 'btn_left'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_right, "field 'btn_right' and method 'onClick'");
        target.btn_right = finder.castView(view, R.id.btn_right, "field 'btn_right'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.ll_btn = finder.castView(finder.findRequiredView(source, R.id.ll_btn, "field 'll_btn'"), R.id.ll_btn, "field 'll_btn'");
        target.iv_hundred_persent = finder.castView(finder.findRequiredView(source, R.id.iv_hundred_persent, "field 'iv_hundred_persent'"), R.id.iv_hundred_persent, "field 'iv_hundred_persent'");
        target.tv_sub_title = finder.castView(finder.findRequiredView(source, R.id.tv_sub_title, "field 'tv_sub_title'"), R.id.tv_sub_title, "field 'tv_sub_title'");
        view = finder.findRequiredView(source, R.id.btn_delete, "field 'btn_delete' and method 'onClick'");
        target.btn_delete = finder.castView(view, R.id.btn_delete, "field 'btn_delete'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_detail, "field 'iv_detail' and method 'onClick'");
        target.iv_detail = finder.castView(view, R.id.iv_detail, "field 'iv_detail'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.rl_check_detail = finder.castView(finder.findRequiredView(source, R.id.rl_check_detail, "field 'rl_check_detail'"), R.id.rl_check_detail, "field 'rl_check_detail'");
    }

    @Override
    public void unbind(T target) {
        // Only the field references are cleared, and the click listeners stay on the views, still
        // pointing at target.
        target.tv_name = null;
        target.tv_content = null;
        target.progressBar = null;
        target.btn_left = null;
        target.btn_right = null;
        target.ll_btn = null;
        target.iv_hundred_persent = null;
        target.tv_sub_title = null;
        target.btn_delete = null;
        target.iv_detail = null;
        target.rl_check_detail = null;
    }
}
