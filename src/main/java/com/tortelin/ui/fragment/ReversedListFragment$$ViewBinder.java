/*
 * Binds the four views that ReversedListFragment declares with @Bind. bind looks each view up by
 * id in the source, fails through findRequiredView if the view is absent, and casts it into the
 * target field. unbind sets the same four fields back to null, so the fragment stops holding its
 * views.
 */
package com.tortelin.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.tortelin.R;

// Generated code from Butter Knife. Do not modify!
public class ReversedListFragment$$ViewBinder<T extends ReversedListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_header, "field 'rl_header'");
    target.rl_header = finder.castView(view, R.id.rl_header, "field 'rl_header'");
    view = finder.findRequiredView(source, R.id.rl_footer, "field 'rl_footer'");
    target.rl_footer = finder.castView(view, R.id.rl_footer, "field 'rl_footer'");
    view = finder.findRequiredView(source, R.id.swipeLayout_base_list_fragment, "field 'swipeRefresh'");
    target.swipeRefresh = finder.castView(view, R.id.swipeLayout_base_list_fragment, "field 'swipeRefresh'");
    view = finder.findRequiredView(source, R.id.rcv_base_list_fragment, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.rcv_base_list_fragment, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.rl_header = null;
    target.rl_footer = null;
    target.swipeRefresh = null;
    target.recyclerView = null;
  }
}
