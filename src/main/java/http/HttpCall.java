package http;

import okhttp3.Call;

/**
 * The request an older screen's ResponseCallback hears about when it fails: the OkHttp call, null
 * when the request never went out.
 */
public class HttpCall {

    public final Call call;

    public HttpCall(Call call) {
        this.call = call;
    }
}
