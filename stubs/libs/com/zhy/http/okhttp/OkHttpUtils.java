/* Stand-in for the unserved okhttputils library, in the modified form this app calls: holds the
 * shared okhttp client, starts GET and form POST builders, cancels requests by tag and passes
 * failed requests to an error-saving listener. */
package com.zhy.http.okhttp;

import android.support.annotation.Nullable;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class OkHttpUtils {
    private static volatile OkHttpUtils instance;

    private volatile OkHttpClient okHttpClient;
    private OnSaveErrorListener onSaveErrorListener;

    private OkHttpUtils(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    /**
     * Sets the client every later request uses.
     */
    public static OkHttpUtils initClient(OkHttpClient okHttpClient) {
        synchronized (OkHttpUtils.class) {
            if (instance == null) {
                instance = new OkHttpUtils(okHttpClient);
            } else {
                instance.okHttpClient = okHttpClient;
            }
        }
        return instance;
    }

    /**
     * Before initClient a plain client is used.
     */
    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) instance = new OkHttpUtils(new OkHttpClient());
            }
        }
        return instance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public void setOnSaveErrorListener(OnSaveErrorListener onSaveErrorListener) {
        this.onSaveErrorListener = onSaveErrorListener;
    }

    /**
     * Hands a failed request to the error-saving listener, if one is set.
     */
    public void saveError(Call call, Exception e, @Nullable Response response) {
        if (onSaveErrorListener != null) onSaveErrorListener.onSaveError(call, e, response);
    }

    /**
     * Cancels the queued and running requests carrying this tag; their callbacks get onCanceled.
     */
    public void cancelTag(Object tag) {
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    /**
     * Told about every request that failed for a reason other than cancelling: the network, an
     * unsuccessful status, an unreadable body or a callback that threw.
     */
    public interface OnSaveErrorListener {
        void onSaveError(Call call, Exception e, @Nullable Response response);
    }
}
