package com.tortelin.parent.api;

import com.tortelin.R;
import com.tortelin.bean.ResponseBase;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Shared HTTP settings of the Retrofit services.
 */
public class HttpSetting {

    /**
     * The code of a successful {code, message, data} response on most endpoints.
     */
    private static final int CODE_SUCCESS = 100;

    private static final long CONNECT_TIMEOUT_SECONDS = 10;
    private static final long READ_TIMEOUT_SECONDS = 10;
    /**
     * Longer, since images and recordings are uploaded through the same client.
     */
    private static final long WRITE_TIMEOUT_SECONDS = 30;

    /**
     * A new client builder with the timeouts and the query parameters every request carries
     * (login_no, access_token, dev, app_version, port; see ParentGlobalHeaderInterceptor).
     */
    public static OkHttpClient.Builder getClientBuilder() {
        return new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(new ParentGlobalHeaderInterceptor());
    }

    /**
     * Passes a response with code 100 on and turns any other code into a BusinessException
     * carrying the server's message (or a general one when the message is empty), so the
     * subscriber's error consumer gets it.
     */
    public static <T extends ResponseBase> ObservableTransformer<T, T> analysisBaseResponse() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.flatMap(new Function<T, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(T response) throws Exception {
                        if (response.code == CODE_SUCCESS) {
                            return Observable.just(response);
                        }
                        String message = StringUtils.isEmpty(response.message)
                                ? ResourceUtils.getString(R.string.request_data_error)
                                : response.message;
                        return Observable.error(new BusinessException(message));
                    }
                });
            }
        };
    }
}
