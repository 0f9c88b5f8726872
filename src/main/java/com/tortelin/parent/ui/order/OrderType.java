/*
 * Int constants, checked by IntDef at compile time, that name the four order tabs; their values 0
 * to 3 match the tab and page positions.
 */
package com.tortelin.parent.ui.order;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({OrderType.ALL, OrderType.NOPAY,OrderType.NOTAKE,OrderType.DONE})
@Retention(RetentionPolicy.SOURCE)
public @interface OrderType {

    //所有
    int ALL = 0;
    //待付款
    int NOPAY = 1;
    //待收货
    int NOTAKE = 2;
    //已完成
    int DONE = 3;
}
