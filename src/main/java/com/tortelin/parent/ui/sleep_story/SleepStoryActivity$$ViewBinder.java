/*
 * Binds the sleep story screen's refresh layout, list and loading status view to the activity's
 * fields, and sends back-button clicks to the activity's onClick. Each lookup uses
 * findRequiredView, so a layout missing any of these ids fails binding. unbind clears the three
 * fields but does not remove the back button's click listener.
 */
package com.tortelin.parent.ui.sleep_story;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tortelin.R;
import com.tortelin.parent.views.status.LoadingStatusView;

public class SleepStoryActivity$$ViewBinder<T extends SleepStoryActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.srl_voice_book, "field 'mSrlVoiceBook'");
        target.mSrlVoiceBook = finder.castView(view, R.id.srl_voice_book, "field 'mSrlVoiceBook'");

        view = finder.findRequiredView(source, R.id.rv_voice_book, "field 'mRvVoiceBook'");
        target.mRvVoiceBook = finder.castView(view, R.id.rv_voice_book, "field 'mRvVoiceBook'");

        view = finder.findRequiredView(source, R.id.lsv_sleep_story, "field 'mLsvSleepStory'");
        target.mLsvSleepStory = finder.castView(view, R.id.lsv_sleep_story, "field 'mLsvSleepStory'");

        view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        // The debouncing listener ignores taps that arrive in quick succession before passing a
        // click on, so rapid taps on back reach onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mSrlVoiceBook = null;
        target.mRvVoiceBook = null;
        target.mLsvSleepStory = null;
    }
}
