/*
 * Links the activity's tv_content field to the layout's tv_content view on bind and clears the
 * field on unbind.
 */
package com.tortelin.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tortelin.R;

public class IntegralRuleActivity$$ViewBinder<T extends IntegralRuleActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description when the id is absent from the source view
    // tree.
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tv_content'");
    target.tv_content = finder.castView(view, R.id.tv_content, "field 'tv_content'");
  }

  @Override
  public void unbind(T target) {
    target.tv_content = null;
  }
}
