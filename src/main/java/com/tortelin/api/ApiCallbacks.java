package com.tortelin.api;

import android.support.annotation.Nullable;

import com.tortelin.framework.callback.ResponseCallback;
import com.tortelin.framework.http.GenCallback;
import com.tortelin.util.GsonUtil;

import http.HttpCall;
import okhttp3.Call;

/** Hands a request's answer to a ResponseCallback: parsed into the bean, or the body text when there is none. */
class ApiCallbacks {

    static GenCallback<String> of(final ResponseCallback callback, @Nullable final Class<?> bean) {
        return new GenCallback<String>() {
            @Override
            public void onResponse(String body, int id) throws Exception {
                callback.onResponse(bean == null ? body : GsonUtil.fromJson(body, bean), id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onError(new HttpCall(call), e, id);
            }
        };
    }
}
