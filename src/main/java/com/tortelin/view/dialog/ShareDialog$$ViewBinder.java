/*
 * Connects ShareDialog to its inflated view tree: bind finds the title text, divider, horizontal
 * scroll view and platform row by id under source, failing if any is absent, and stores them in
 * the target, while unbind nulls the same four fields. No click handlers are attached here.
 */
package com.tortelin.view.dialog;

import android.view.View;

import butterknife.ButterKnife;

import com.tortelin.R;

public class ShareDialog$$ViewBinder<T extends ShareDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.tv_title = finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'"), R.id.tv_title, "field 'tv_title'");
    target.divider = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    target.scrollview = finder.castView((View) finder.findRequiredView(source, R.id.scrollview, "field 'scrollview'"), R.id.scrollview, "field 'scrollview'");
    target.ll_platform = finder.castView((View) finder.findRequiredView(source, R.id.ll_platform, "field 'll_platform'"), R.id.ll_platform, "field 'll_platform'");
  }

  @Override public void unbind(T target) {
    target.tv_title = null;
    target.divider = null;
    target.scrollview = null;
    target.ll_platform = null;
  }
}
