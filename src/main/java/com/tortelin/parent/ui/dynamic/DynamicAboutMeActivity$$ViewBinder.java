/*
 * Connects the activity's refresh layout and list fields to views in its layout by id, and clears
 * both again on unbind.
 */
package com.tortelin.parent.ui.dynamic;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tortelin.R;

public class DynamicAboutMeActivity$$ViewBinder<T extends DynamicAboutMeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is not under source, so
    // a layout lacking either view stops binding at this point.
    view = finder.findRequiredView(source, R.id.srl_dynamic_about_me, "field 'mSrlVoiceBook'");
    target.mSrlVoiceBook = finder.castView(view, R.id.srl_dynamic_about_me, "field 'mSrlVoiceBook'");
    view = finder.findRequiredView(source, R.id.rv_dynamic_about_me, "field 'mRvVoiceBook'");
    target.mRvVoiceBook = finder.castView(view, R.id.rv_dynamic_about_me, "field 'mRvVoiceBook'");
  }

  @Override public void unbind(T target) {
    target.mSrlVoiceBook = null;
    target.mRvVoiceBook = null;
  }
}
