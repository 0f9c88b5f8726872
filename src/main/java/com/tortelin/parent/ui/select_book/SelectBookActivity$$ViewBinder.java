/*
 * Binds the select-book loading status view field by looking up the required view and casting it,
 * and clears that field again on unbind.
 */
package com.tortelin.parent.ui.select_book;

import android.view.View;

import butterknife.ButterKnife;

import com.tortelin.R;
import com.tortelin.parent.views.status.LoadingStatusView;

public class SelectBookActivity$$ViewBinder<T extends SelectBookActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails binding if the layout has no such id, and the quoted text names
        // the field in that failure.
        view = finder.findRequiredView(source, R.id.lsv_select_book, "field 'mLsvSelectBook'");
        target.mLsvSelectBook = finder.castView(view, R.id.lsv_select_book, "field 'mLsvSelectBook'");
    }

    @Override
    public void unbind(T target) {
        target.mLsvSelectBook = null;
    }
}
