/* Stand-in for the unserved okhttputils library: the common part of the request builders. */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

public abstract class OkHttpRequestBuilder {
    protected String url;
    protected Object tag;
    protected Map<String, String> params;

    public OkHttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    /**
     * The tag OkHttpUtils.cancelTag looks for.
     */
    public OkHttpRequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Query parameters of a GET, form fields of a POST; null means none.
     */
    public OkHttpRequestBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public abstract RequestCall build();
}
