/* Stand-in for the unserved okhttputils library: a built request with its timeouts, run
 * asynchronously on the shared okhttp client with the outcome delivered on the main thread. */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    /**
     * The id passed to every callback method; the app never sets one.
     */
    private static final int ID = 0;

    private final Request request;
    private long readTimeOut;
    private long connTimeOut;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * @param readTimeOut milliseconds; 0 keeps the client's
     */
    public RequestCall readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    /**
     * @param connTimeOut milliseconds; 0 keeps the client's
     */
    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    /**
     * Sends the request. A null callback sends it and ignores the outcome.
     */
    public void execute(final Callback callback) {
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        if (readTimeOut > 0 || connTimeOut > 0) {
            // The derived client shares the dispatcher, so cancelTag still finds the call.
            OkHttpClient.Builder builder = client.newBuilder();
            if (readTimeOut > 0) builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            if (connTimeOut > 0) builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            client = builder.build();
        }
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(call, e, null, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        fail(call, new IOException("Canceled"), response, callback);
                    } else if (!response.isSuccessful()) {
                        fail(call, new IOException("request failed, response code " + response.code()), response, callback);
                    } else if (callback != null) {
                        succeed(call, callback.parseNetworkResponse(response, ID), response, callback);
                    }
                } catch (Exception e) {
                    fail(call, e, response, callback);
                } finally {
                    if (response.body() != null) response.body().close();
                }
            }
        });
    }

    private static void succeed(final Call call, final Object result, final Response response, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                try {
                    callback.onResponse(result, ID);
                } catch (Exception e) {
                    OkHttpUtils.getInstance().saveError(call, e, response);
                    callback.onError(call, e, ID);
                }
            }
        });
    }

    /**
     * A cancelled call goes to onCanceled; anything else is saved and goes to onError.
     */
    private static void fail(final Call call, final Exception e, final Response response, final Callback callback) {
        final boolean canceled = call.isCanceled();
        if (!canceled) OkHttpUtils.getInstance().saveError(call, e, response);
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (canceled) {
                    callback.onCanceled(call, e, ID);
                } else {
                    callback.onError(call, e, ID);
                }
            }
        });
    }
}
