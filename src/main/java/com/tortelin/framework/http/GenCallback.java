package com.tortelin.framework.http;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A request callback whose JSON body is parsed with Gson into T, the type argument the subclass
 * gives (new GenCallback&lt;PayResponse&gt;() {...} parses into PayResponse). With T = String the
 * body text is passed on unparsed. onResponse may throw to report a failed answer; the request
 * library then calls onError.
 *
 * @param <T> the bean the body is parsed into
 */
public abstract class GenCallback<T> extends Callback<T> {

    private static final Gson GSON = new Gson();

    @Override
    @SuppressWarnings("unchecked")
    public T parseNetworkResponse(Response response, int id) throws Exception {
        ResponseBody body = response.body();
        String text = body == null ? "" : body.string();
        Type type = resultType();
        if (type == String.class || type == Object.class) {
            return (T) text;
        }
        T result = GSON.fromJson(text, type);
        if (result == null) {
            throw new IllegalStateException("empty response body");
        }
        return result;
    }

    /**
     * T as given by the nearest generic superclass, or Object when it cannot be found (a raw
     * subclass).
     */
    private Type resultType() {
        Class<?> c = getClass();
        while (c != null && c != GenCallback.class) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType
                    && ((ParameterizedType) superType).getRawType() == GenCallback.class) {
                Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
                return arg instanceof Class || arg instanceof ParameterizedType ? arg : Object.class;
            }
            c = c.getSuperclass();
        }
        return Object.class;
    }
}
