/*
 * Lists the allowed home item type codes; SOURCE retention means only tooling checks them, and the
 * annotation is gone at runtime.
 */
package com.tortelin.parent.ui.fragment.home;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({HomeItemType.MENU, HomeItemType.READ_TASK, HomeItemType.ARENA})
@Retention(RetentionPolicy.SOURCE)
public @interface HomeItemType {
    int MENU = 1;
    int READ_TASK = 2;
    int ARENA = 3;
}
