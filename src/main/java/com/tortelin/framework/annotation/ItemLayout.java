package com.tortelin.framework.annotation;

import android.support.annotation.LayoutRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The row layout of a list screen. BaseListFragment reads it at run time to build its adapter,
 * whose rows are then bound by the screen's convertItem.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ItemLayout {
    @LayoutRes int value();
}
