/* Stand-in for the unserved okhttputils library, modified form: what a request reports back.
 * parseNetworkResponse runs on the network thread; everything else on the main thread. */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /**
     * Turns a successful response into the result passed to onResponse.
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /**
     * The request failed: no connection, an unsuccessful status, an unreadable body, or onResponse
     * threw. The app's own pre-checks call it with a null call and exception.
     */
    public abstract void onError(Call call, Exception e, int id);

    /**
     * An exception thrown here is handled as a failure and reaches onError.
     */
    public abstract void onResponse(T response, int id) throws Exception;

    /**
     * @param progress 0 to 100
     * @param total    the body length in bytes
     */
    public void inProgress(int progress, long total, int id) {
    }

    /**
     * The request was cancelled (OkHttpUtils.cancelTag); onError is not called then.
     */
    public void onCanceled(Call call, Exception e, int id) {
    }
}
