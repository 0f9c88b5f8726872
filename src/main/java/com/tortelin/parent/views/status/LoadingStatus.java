/*
 * Integer codes 1 to 6 for the load states. The IntDef lets lint flag ints outside this set
 * wherever @LoadingStatus is applied.
 */
package com.tortelin.parent.views.status;

import androidx.annotation.IntDef;

@IntDef({LoadingStatus.SUCCESS,
        LoadingStatus.NET_UNAVAILABLE,
        LoadingStatus.REQUEST_FAIL,
        LoadingStatus.EMPTY_DATA,
        LoadingStatus.BUSINESS_ERROR,
        LoadingStatus.LOADING
        })
public @interface LoadingStatus {
    int SUCCESS = 1;         //成功
    int NET_UNAVAILABLE = 2; //网络不可用
    int REQUEST_FAIL = 3;    //请求失败
    int EMPTY_DATA = 4;     //内容为空
    int BUSINESS_ERROR = 5; //业务异常
    int LOADING = 6; //加载数据
}
