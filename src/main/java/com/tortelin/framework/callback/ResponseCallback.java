package com.tortelin.framework.callback;

import http.HttpCall;

/**
 * What an older screen hears back from an api.* request: the answer (the bean or the body text the
 * request names) or the failure. An answer it can't use may be thrown; that counts as a failure.
 */
public abstract class ResponseCallback {

    public abstract void onResponse(Object response, int id) throws Exception;

    public abstract void onError(HttpCall call, Exception e, int id);
}
