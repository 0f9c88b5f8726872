/*
 * Contract for a view that switches among the six load states, reports the current one, and
 * accepts a retry listener.
 */
package com.tortelin.parent.views.status;

import android.view.View;

public interface ILoadingStatus {
    void onSuccess();
    void onLoading();
    void onNetUnavailable();
    void onRequestFail();
    void onEmptyData();
    void onBusinessError();
    /**
     * The returned value is meant to be one of the LoadingStatus constants.
     */
    @LoadingStatus
    int getCurrentStatus();
    boolean isSuccess();
    boolean isNetUnavailable();
    boolean isRequestFail();
    boolean isEmptyData();
    boolean isBusinessError();
    boolean isLoading();
    void retryListener(View.OnClickListener onClickListener);
}
