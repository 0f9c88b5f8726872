package com.tortelin.framework.annotation;

import android.support.annotation.LayoutRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The content layout of an activity or fragment. BaseActivity and BaseFragment read it at run time
 * and inflate it themselves, so the screen does not call setContentView or inflate.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Layout {
    @LayoutRes int value();

    /**
     * True wraps the content in a SwipeBackFrameLayout, so a swipe to the right finishes the
     * activity; screens that don't want it say isSwipeBack = false, and those that don't say use
     * swipeBackFrameLayout. Only activities read it.
     */
    boolean isSwipeBack() default true;
}
