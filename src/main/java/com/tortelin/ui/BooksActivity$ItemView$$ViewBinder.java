/*
 * Binds the nine child views of one ItemView row to its public fields by id, casting each to the
 * field's type, and unbind sets those same nine fields back to null. No click listeners are
 * attached here; the row's click handling is set in ItemView.setData.
 */
package com.tortelin.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tortelin.R;

public class BooksActivity$ItemView$$ViewBinder<T extends BooksActivity.ItemView> implements ButterKnife.ViewBinder<T> {
    /**
     * Lookups run in field order, and the first missing or mistyped id stops binding with an error
     * naming that field, leaving later fields unset. rl_container is cast only to ViewGroup, so
     * any layout type with that id is accepted.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rl_container, "field 'rl_container'");
        target.rl_container = (ViewGroup) finder.castView(view, R.id.rl_container, "field 'rl_container'");
        view = finder.findRequiredView(source, R.id.iv_book_cover, "field 'iv_book_cover'");
        target.iv_book_cover = (ImageView) finder.castView(view, R.id.iv_book_cover, "field 'iv_book_cover'");
        view = finder.findRequiredView(source, R.id.tv_num, "field 'tv_num'");
        target.tv_num = (TextView) finder.castView(view, R.id.tv_num, "field 'tv_num'");
        view = finder.findRequiredView(source, R.id.tv_book_name, "field 'tv_book_name'");
        target.tv_book_name = (TextView) finder.castView(view, R.id.tv_book_name, "field 'tv_book_name'");
        view = finder.findRequiredView(source, R.id.tv_author, "field 'tv_author'");
        target.tv_author = (TextView) finder.castView(view, R.id.tv_author, "field 'tv_author'");
        view = finder.findRequiredView(source, R.id.tv_grade, "field 'tv_grade'");
        target.tv_grade = (TextView) finder.castView(view, R.id.tv_grade, "field 'tv_grade'");
        view = finder.findRequiredView(source, R.id.tv_price, "field 'tv_price'");
        target.tv_price = (TextView) finder.castView(view, R.id.tv_price, "field 'tv_price'");
        view = finder.findRequiredView(source, R.id.tv_recommend_title, "field 'tv_recommend_title'");
        target.tv_recommend_title = (TextView) finder.castView(view, R.id.tv_recommend_title, "field 'tv_recommend_title'");
        view = finder.findRequiredView(source, R.id.tv_recommend_content, "field 'tv_recommend_content'");
        target.tv_recommend_content = (TextView) finder.castView(view, R.id.tv_recommend_content, "field 'tv_recommend_content'");
    }

    /**
     * Drops the row's view references after bind; a field that was never set stays null either
     * way.
     */
    @Override public void unbind(T target) {
        target.rl_container = null;
        target.iv_book_cover = null;
        target.tv_num = null;
        target.tv_book_name = null;
        target.tv_author = null;
        target.tv_grade = null;
        target.tv_price = null;
        target.tv_recommend_title = null;
        target.tv_recommend_content = null;
    }
}
