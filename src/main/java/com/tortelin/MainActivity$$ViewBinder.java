/*
 * Attaches MainActivity's four tab views and its view pager from the inflated layout, and sends
 * clicks on the four tabs to the activity's onClick. bind looks each id up as a required view,
 * casts it to the field's type, assigns it, and for the tabs also installs a click listener.
 * unbind nulls the same five fields, so the activity stops holding views after teardown.
 */
package com.tortelin;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.view.TabView;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string goes into ButterKnife's error if the id is absent from the
        // layout, naming both the field and the click method that depend on it.
        view = (View) finder.findRequiredView(source, R.id.tv_main_item1, "field 'tv_main_item1' and method 'onClick'");
        target.tv_main_item1 = (TabView) finder.castView(view, R.id.tv_main_item1, "field 'tv_main_item1'");
        // DebouncingOnClickListener drops repeated clicks that arrive before the previous click
        // has been dispatched, so a double tap on a tab calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_main_item2, "field 'tv_main_item2' and method 'onClick'");
        target.tv_main_item2 = (TabView) finder.castView(view, R.id.tv_main_item2, "field 'tv_main_item2'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_main_item3, "field 'tv_main_item3' and method 'onClick'");
        target.tv_main_item3 = (TabView) finder.castView(view, R.id.tv_main_item3, "field 'tv_main_item3'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_main_item4, "field 'tv_main_item4' and method 'onClick'");
        target.tv_main_item4 = (TabView) finder.castView(view, R.id.tv_main_item4, "field 'tv_main_item4'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The pager is only assigned, with no listener, because it is not in the onClick id list.
        view = (View) finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
        target.viewpager = (ViewPager) finder.castView(view, R.id.viewpager, "field 'viewpager'");
    }

    @Override
    public void unbind(T target) {
        // Clears exactly the fields bind set; the click listeners stay on the views themselves.
        target.tv_main_item1 = null;
        target.tv_main_item2 = null;
        target.tv_main_item3 = null;
        target.tv_main_item4 = null;
        target.viewpager = null;
    }
}
