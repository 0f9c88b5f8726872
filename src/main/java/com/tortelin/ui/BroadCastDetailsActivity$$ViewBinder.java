/*
 * Binds BroadCastDetailsActivity's four text views by id to its fields tv_day, tv_time, tv_title
 * and tv_content, and unbind clears them again. Field names differ from the ids, so the quoted
 * descriptions in errors use the field names.
 */
package com.tortelin.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tortelin.R;

public class BroadCastDetailsActivity$$ViewBinder<T extends BroadCastDetailsActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * A missing id or a view that is not a TextView stops binding with an error naming that field.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_broadcast_details_day, "field 'tv_day'");
        target.tv_day = (TextView) finder.castView(view, R.id.tv_broadcast_details_day, "field 'tv_day'");
        view = finder.findRequiredView(source, R.id.tv_broadcast_details_time, "field 'tv_time'");
        target.tv_time = (TextView) finder.castView(view, R.id.tv_broadcast_details_time, "field 'tv_time'");
        view = finder.findRequiredView(source, R.id.tv_broadcast_details_title, "field 'tv_title'");
        target.tv_title = (TextView) finder.castView(view, R.id.tv_broadcast_details_title, "field 'tv_title'");
        view = finder.findRequiredView(source, R.id.tv_broadcast_details_content, "field 'tv_content'");
        target.tv_content = (TextView) finder.castView(view, R.id.tv_broadcast_details_content, "field 'tv_content'");
    }

    /**
     * Drops the four text view references.
     */
    @Override public void unbind(T target) {
        target.tv_day = null;
        target.tv_time = null;
        target.tv_title = null;
        target.tv_content = null;
    }
}
