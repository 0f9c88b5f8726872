/*
 * Lets a subclass rewrite each outgoing request in insert; the rewritten request goes on down the
 * chain, and the response comes back untouched.
 */
package com.tortelin.parent.api;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public abstract class GlobalInsertInterceptor implements Interceptor {
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request interceptRequest = insert(chain.request());
        Response response = chain.proceed(interceptRequest);
        return response;
    }

    public abstract Request insert(Request request);
}
