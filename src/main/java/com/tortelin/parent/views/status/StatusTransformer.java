/*
 * Builds an ObservableTransformer that reports network trouble and request failure to an
 * ILoadingStatus. Connectivity is checked once, when compose applies the transformer, not on each
 * subscription. Offline, it marks the view net-unavailable and returns the stream unchanged;
 * online, it adds a doOnError that marks the view request-failed. Loading and success states are
 * left to the caller.
 */
package com.tortelin.parent.views.status;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tortelin.app.YdjyApplication;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Consumer;

/**
 * 状态变换
 */
public class StatusTransformer {

    public static <T> ObservableTransformer<T, T> bindStatus(ILoadingStatus iStatusView) {
        return new ObservableTransformer<T, T>() {

            public boolean isNetworkAvailable(Context context) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                // A missing ConnectivityManager is treated as having no network.
                if (connectivityManager == null) {
                    return false;
                } else {
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    // Both an active network and its availability flag are required; an active but
                    // unavailable network counts as offline.
                    if (networkInfo != null && networkInfo.isAvailable()) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {

                if (!isNetworkAvailable(YdjyApplication.getAppContext())) {
                    iStatusView.onNetUnavailable();
                    // The unchanged stream is still returned, so the request is made anyway. A
                    // later error then does not call onRequestFail, and the net-unavailable view
                    // stays.
                    return upstream;
                }

                // doOnError runs before the subscriber's onError, so the status view already shows
                // the failure when that callback runs.
                return upstream.doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //请求出错
                        iStatusView.onRequestFail();
                    }
                });
            }
        };
    }
}
