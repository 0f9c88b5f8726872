package com.tortelin.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.tortelin.R;
import com.tortelin.framework.view.jbwebview.WVJBWebView;

/**
 * Binds the four views of activity_web; its subclasses (book page, note list, ...) have no binder of
 * their own, so ButterKnife finds this one through the superclass.
 */
public class BaseWebActivity$$ViewBinder<T extends BaseWebActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.webview = (WVJBWebView) finder.castView((View) finder.findRequiredView(source, R.id.webview, "field 'webview'"), R.id.webview, "field 'webview'");
        target.swipe_refresh = (SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.swipe_refresh, "field 'swipe_refresh'"), R.id.swipe_refresh, "field 'swipe_refresh'");
        target.progress = (View) finder.findRequiredView(source, R.id.progress, "field 'progress'");
        target.rl_bottom = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_bottom, "field 'rl_bottom'"), R.id.rl_bottom, "field 'rl_bottom'");
    }

    @Override
    public void unbind(T target) {
        target.webview = null;
        target.swipe_refresh = null;
        target.progress = null;
        target.rl_bottom = null;
    }
}
