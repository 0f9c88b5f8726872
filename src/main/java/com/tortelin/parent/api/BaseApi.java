/*
 * Builds a Retrofit service for the host and OkHttp client that a subclass supplies, with the
 * client starting from HttpSetting's shared builder. Reply types declared as org.json JSONObject
 * are parsed by org.json, every other type goes to Gson, and calls can return RxJava 2 types.
 */
package com.tortelin.parent.api;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class BaseApi<T> {

    public abstract String host();

    public abstract OkHttpClient buildClient(OkHttpClient.Builder builder);

    /**
     * Each call builds a new Retrofit instance and asks buildClient for a new client.
     */
    public T createService(Class<T> clazz) {
        return new Retrofit.Builder()
                .baseUrl(host())
                .client(buildClient(HttpSetting.getClientBuilder()))
                // Replies declared as org.json.JSONObject are parsed as such; Gson leaves them empty.
                .addConverterFactory(new Converter.Factory() {
                    @Override
                    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                        // Returning null hands every other type to the Gson factory added next, so
                        // this factory must stay ahead of Gson.
                        if (type != JSONObject.class) return null;
                        return new Converter<ResponseBody, JSONObject>() {
                            @Override
                            public JSONObject convert(ResponseBody body) throws IOException {
                                try {
                                    return new JSONObject(body.string());
                                } catch (JSONException e) {
                                    // Malformed JSON is rethrown as IOException, so it reaches the
                                    // caller through Retrofit's normal failure path.
                                    throw new IOException(e);
                                }
                            }
                        };
                    }
                })
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(clazz);
    }

}
