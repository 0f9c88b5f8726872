/*
 * Binds FamilyLibScanResultActivity's view fields to the views found in a layout source, and
 * releases them again. bind looks up each id through the finder, casts the view to the field's
 * type and stores it on the target. btn_abort and btn_ok also get debouncing click listeners that
 * forward to the target's onClick. unbind sets each of the twelve bound fields back to null.
 */
package com.tortelin.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;

/**
 * Typed on T so one binder serves the activity and any subclass; it writes the activity's
 * package-visible fields directly.
 */
public class FamilyLibScanResultActivity$$ViewBinder<T extends FamilyLibScanResultActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted text names the field in the error raised when the id cannot be found in
        // source.
        view = finder.findRequiredView(source, R.id.ll_center, "field 'll_center'");
        target.ll_center = finder.castView(view, R.id.ll_center, "field 'll_center'");
        view = finder.findRequiredView(source, R.id.iv_cover, "field 'iv_cover'");
        target.iv_cover = finder.castView(view, R.id.iv_cover, "field 'iv_cover'");
        view = finder.findRequiredView(source, R.id.tv_book_name, "field 'tv_book_name'");
        target.tv_book_name = finder.castView(view, R.id.tv_book_name, "field 'tv_book_name'");
        view = finder.findRequiredView(source, R.id.tv_book_unknown, "field 'tv_book_unknown'");
        target.tv_book_unknown = finder.castView(view, R.id.tv_book_unknown, "field 'tv_book_unknown'");
        view = finder.findRequiredView(source, R.id.tv_book_type, "field 'tv_book_type'");
        target.tv_book_type = finder.castView(view, R.id.tv_book_type, "field 'tv_book_type'");
        view = finder.findRequiredView(source, R.id.tv_book_height, "field 'tv_book_height'");
        target.tv_book_height = finder.castView(view, R.id.tv_book_height, "field 'tv_book_height'");
        // The description names both the field and the method because this view also drives the
        // onClick handler.
        view = finder.findRequiredView(source, R.id.btn_abort, "field 'btn_abort' and method 'onClick'");
        target.btn_abort = finder.castView(view, R.id.btn_abort, "field 'btn_abort'");
        // DebouncingOnClickListener ignores repeated clicks in quick succession, so a double tap
        // does not run onClick twice; the target's onClick tells the buttons apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.titleViewDivider, "field 'titleViewDivider'");
        // No cast is needed here because the field is declared as a plain View.
        target.titleViewDivider = view;
        view = finder.findRequiredView(source, R.id.btn_ok, "field 'btn_ok' and method 'onClick'");
        target.btn_ok = finder.castView(view, R.id.btn_ok, "field 'btn_ok'");
        // Same forwarding as btn_abort; both buttons share the target's single onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.recycleview, "field 'recycleview'");
        target.recycleview = finder.castView(view, R.id.recycleview, "field 'recycleview'");
        view = finder.findRequiredView(source, R.id.view_gradient_top, "field 'view_gradient_top'");
        // Like the divider, the gradient views are plain View fields and are stored uncast.
        target.view_gradient_top = view;
        view = finder.findRequiredView(source, R.id.view_gradient_bottom, "field 'view_gradient_bottom'");
        target.view_gradient_bottom = view;
    }

    @Override
    public void unbind(T target) {
        // Once these are null, the activity no longer holds its views; any later use of them in
        // the activity will see null.
        target.ll_center = null;
        target.iv_cover = null;
        target.tv_book_name = null;
        target.tv_book_unknown = null;
        target.tv_book_type = null;
        target.tv_book_height = null;
        target.btn_abort = null;
        target.titleViewDivider = null;
        target.btn_ok = null;
        target.recycleview = null;
        target.view_gradient_top = null;
        target.view_gradient_bottom = null;
    }
}
