/*
 * Binds BooksActivity's views to its fields and wires its praise and collect buttons. bind looks
 * up each view by id in source, casts it to the field's type and stores it on target; unbind
 * clears the same seven fields afterwards. Both buttons send clicks through a
 * DebouncingOnClickListener into the single target.onClick, which tells them apart by view id.
 */
package com.tortelin.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;
import com.tortelin.framework.view.HeadZoomScrollView;

public class BooksActivity$$ViewBinder<T extends BooksActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each id must exist in source: findRequiredView fails with the quoted field description when
     * it is absent, and castView names the field again if the view has the wrong type. target is
     * final so that the anonymous click listeners below can reach it.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
        target.scrollView = (HeadZoomScrollView) finder.castView(view, R.id.scrollView, "field 'scrollView'");
        view = finder.findRequiredView(source, R.id.ll_srv_container, "field 'll_srv_container'");
        target.ll_srv_container = (LinearLayout) finder.castView(view, R.id.ll_srv_container, "field 'll_srv_container'");
        view = finder.findRequiredView(source, R.id.iv_cover, "field 'iv_cover'");
        target.iv_cover = (ImageView) finder.castView(view, R.id.iv_cover, "field 'iv_cover'");
        view = finder.findRequiredView(source, R.id.tv_books_title, "field 'tv_books_title'");
        target.tv_books_title = (TextView) finder.castView(view, R.id.tv_books_title, "field 'tv_books_title'");
        view = finder.findRequiredView(source, R.id.tv_books_content, "field 'tv_books_content'");
        target.tv_books_content = (TextView) finder.castView(view, R.id.tv_books_content, "field 'tv_books_content'");
        view = finder.findRequiredView(source, R.id.btn_praise, "field 'btn_praise' and method 'onClick'");
        target.btn_praise = (TextView) finder.castView(view, R.id.btn_praise, "field 'btn_praise'");
        // The listener goes on the same view just stored as btn_praise, so the field and the click
        // handler refer to one widget.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_collect, "field 'btn_collect' and method 'onClick'");
        target.btn_collect = (TextView) finder.castView(view, R.id.btn_collect, "field 'btn_collect'");
        // Same wiring as for btn_praise: collect clicks also arrive at target.onClick and are told
        // apart there by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Clears exactly the fields bind set, dropping the activity's widget references; the listeners
     * stay attached to the views themselves.
     */
    @Override public void unbind(T target) {
        target.scrollView = null;
        target.ll_srv_container = null;
        target.iv_cover = null;
        target.tv_books_title = null;
        target.tv_books_content = null;
        target.btn_praise = null;
        target.btn_collect = null;
    }
}
