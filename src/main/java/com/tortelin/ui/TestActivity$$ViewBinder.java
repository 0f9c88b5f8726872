/*
 * Binds nothing: bind and unbind are both empty, so TestActivity's fields stay untouched.
 */
package com.tortelin.ui;

import butterknife.ButterKnife;

public class TestActivity$$ViewBinder<T extends TestActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
    }

    @Override
    public void unbind(T target) {
    }
}
