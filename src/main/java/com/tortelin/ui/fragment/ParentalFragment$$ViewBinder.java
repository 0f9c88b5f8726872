/*
 * Connects ParentalFragment's annotated fields and click handler to views in its inflated layout.
 * bind looks up three required views into the target's fields, casting the scroll view to
 * OverScrollView. It then gives eight buttons a debouncing listener that forwards to
 * target.onClick, which switches on the view id. unbind clears only the three fields; the click
 * listeners stay on their views.
 */
package com.tortelin.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;
import com.tortelin.framework.view.OverScrollView;

public class ParentalFragment$$ViewBinder<T extends ParentalFragment> implements ButterKnife.ViewBinder<T>
{
    /**
     * source is the object the Finder searches, such as the root view. findRequiredView fails with
     * an error naming the field or method from its description string when the id is missing from
     * the layout.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source)
    {
        target.divider_title = finder.findRequiredView(source, R.id.divider_title, "field 'divider_title'");
        // castView checks that the found view fits the field's type and reports the id and field
        // name on a mismatch.
        target.scrollview = finder.castView(finder.findRequiredView(source, R.id.scrollview, "field 'scrollview'"), R.id.scrollview, "field 'scrollview'");
        target.bg_status_bar = finder.findRequiredView(source, R.id.bg_status_bar, "field 'bg_status_bar'");
        // One local is reused for every click target because each listener is attached right after
        // its lookup.
        View view;
        view = finder.findRequiredView(source, R.id.btn_article, "method 'onClick'");
        // The debouncing listener ignores rapid repeat clicks, so a double tap starts one screen
        // rather than two.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_sleep_story, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_voice_book, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_travel, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.moment, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.silhouette, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.book_drift, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.flea_market, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });
    }

    /**
     * Nulling the fields drops the fragment's references to views it no longer shows; they must
     * not be used until bind runs again.
     */
    @Override
    public void unbind(T target)
    {
        target.divider_title = null;
        target.scrollview = null;
        target.bg_status_bar = null;
    }
}
