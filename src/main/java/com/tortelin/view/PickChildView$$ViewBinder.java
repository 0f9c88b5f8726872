/*
 * Connects a PickChildView to its inflated layout. It looks up the four required views by id and
 * casts each one to its field type, failing with a message that names the field if a view is
 * missing. It also routes clicks on the name zone to selectChildClick. unbind clears the same four
 * fields.
 */
package com.tortelin.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;
import com.tortelin.framework.view.ButtonBgUi;

public class PickChildView$$ViewBinder<T extends PickChildView> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.iv_avatar = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_avatar, "field 'iv_avatar'"), R.id.iv_avatar, "field 'iv_avatar'");
        target.tv_name = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'"), R.id.tv_name, "field 'tv_name'");
        target.view_bg = (ButtonBgUi) finder.castView((View) finder.findRequiredView(source, R.id.view_bg, "field 'view_bg'"), R.id.view_bg, "field 'view_bg'");
        // One lookup serves both the click_zone_name field and the click listener, so the error
        // text names both of them.
        View view = (View) finder.findRequiredView(source, R.id.click_zone_name, "field 'click_zone_name' and method 'selectChildClick'");
        target.click_zone_name = (ButtonBgUi) finder.castView(view, R.id.click_zone_name, "field 'click_zone_name'");
        // DebouncingOnClickListener filters out rapid repeat taps, so a double tap opens the
        // chooser only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.selectChildClick();

            }
        });

    }

    @Override
    public void unbind(T target) {
        // Once unbound, iv_avatar is null, and PickChildView's updateSelectChildView checks for
        // that and stops early.
        target.iv_avatar = null;
        target.tv_name = null;
        target.view_bg = null;
        target.click_zone_name = null;

    }
}
