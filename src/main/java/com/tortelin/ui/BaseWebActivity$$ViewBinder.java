package com.tortelin.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.tortelin.R;

/**
 * Binds the web screen's four views. The web screens that extend BaseWebActivity have no binder of
 * their own, so ButterKnife uses this one for them too.
 */
public class BaseWebActivity$$ViewBinder<T extends BaseWebActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
    target.webview = finder.castView(view, R.id.webview, "field 'webview'");
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'swipe_refresh'");
    target.swipe_refresh = finder.castView(view, R.id.swipe_refresh, "field 'swipe_refresh'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
    view = finder.findRequiredView(source, R.id.rl_bottom, "field 'rl_bottom'");
    target.rl_bottom = finder.castView(view, R.id.rl_bottom, "field 'rl_bottom'");
  }

  @Override
  public void unbind(T target) {
    target.webview = null;
    target.swipe_refresh = null;
    target.progress = null;
    target.rl_bottom = null;
  }
}
