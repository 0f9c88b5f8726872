package com.tortelin.parent.api;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit service factory; subclasses give the base URL and finish the shared client builder.
 */
public abstract class BaseApi<T> {

    public abstract String host();

    public abstract OkHttpClient buildClient(OkHttpClient.Builder builder);

    /**
     * Each call builds a new Retrofit and client. host() must end with "/", as Retrofit requires.
     */
    public T createService(Class<T> clazz) {
        return new Retrofit.Builder()
                .baseUrl(host())
                .client(buildClient(HttpSetting.getClientBuilder()))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(clazz);
    }

}
