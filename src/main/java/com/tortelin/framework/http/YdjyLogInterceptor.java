/*
 * Each call passes through intercept in a fixed order: the request is logged first, then handed
 * down the chain with a timer running, then the response is logged and returned as is. A transport
 * failure is logged and rethrown, so no response line appears for it. The helpers isText and
 * charset decide, for both directions, whether a body is printed as text and how its bytes are
 * decoded.
 */
package com.tortelin.framework.http;

import com.tortelin.util.L;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Logs every request and its response through L under the tag "http": method, URL, headers, a
 * text body, then status, time taken and the start of the response body. Bodies are read from
 * copies, so the request and response go on unchanged. File parts and other binary bodies are
 * logged by size only.
 */
public class YdjyLogInterceptor implements Interceptor {

    private static final String TAG = "http";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * At most this many bytes of a body are logged.
     */
    private static final long MAX_LOG_BYTES = 4096;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        logRequest(request);

        // The time covers everything further down the chain, including the network round trip.
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            L.e(TAG, "<-- HTTP FAILED " + request.url() + " : " + e);
            // Rethrowing keeps the failure visible to the caller exactly as if this interceptor
            // were absent.
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        logResponse(response, tookMs);
        return response;
    }

    private void logRequest(Request request) {
        StringBuilder sb = new StringBuilder();
        sb.append("--> ").append(request.method()).append(' ').append(request.url()).append('\n');
        sb.append(request.headers());
        RequestBody body = request.body();
        if (body != null) {
            try {
                MediaType contentType = body.contentType();
                long length = body.contentLength();
                // Only text bodies up to MAX_LOG_BYTES are written out; a larger or binary body is
                // summed up by its type and length instead.
                if (isText(contentType) && length <= MAX_LOG_BYTES) {
                    Buffer buffer = new Buffer();
                    body.writeTo(buffer);
                    // The body's declared charset is used when present, otherwise UTF-8.
                    sb.append(buffer.readString(charset(contentType))).append('\n');
                } else {
                    sb.append("(").append(contentType).append(", ").append(length).append(" bytes)\n");
                }
            } catch (Exception e) {
                sb.append("(body not readable: ").append(e).append(")\n");
            }
        }
        sb.append("--> END ").append(request.method());
        L.i(TAG, sb.toString());
    }

    private void logResponse(Response response, long tookMs) {
        StringBuilder sb = new StringBuilder();
        sb.append("<-- ").append(response.code()).append(' ').append(response.message()).append(' ')
                .append(response.request().url()).append(" (").append(tookMs).append("ms)\n");
        ResponseBody body = response.body();
        if (body != null) {
            MediaType contentType = body.contentType();
            if (isText(contentType)) {
                try {
                    // peekBody copies at most MAX_LOG_BYTES bytes and leaves the real body unread
                    // for the caller, so a longer body is logged cut off at that point.
                    ResponseBody copy = response.peekBody(MAX_LOG_BYTES);
                    sb.append(copy.string()).append('\n');
                } catch (Exception e) {
                    sb.append("(body not readable: ").append(e).append(")\n");
                }
            } else {
                // OkHttp reports an unknown length as -1, which then appears here as the byte
                // count.
                sb.append("(").append(contentType).append(", ").append(body.contentLength()).append(" bytes)\n");
            }
        }
        sb.append("<-- END HTTP");
        L.i(TAG, sb.toString());
    }

    /**
     * No content type counts as text, as form posts without one are text.
     */
    private static boolean isText(MediaType contentType) {
        if (contentType == null) return true;
        String type = contentType.type();
        // Only the subtype is lowercased; for example, application/json; charset=utf-8 has subtype
        // json and counts as text, while image/png does not.
        String subtype = contentType.subtype() == null ? "" : contentType.subtype().toLowerCase();
        return "text".equals(type) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("x-www-form-urlencoded") || subtype.contains("html")
                || subtype.contains("javascript");
    }

    private static Charset charset(MediaType contentType) {
        // contentType.charset(UTF8) gives the charset parameter, or UTF8 when the header names
        // none.
        Charset charset = contentType == null ? null : contentType.charset(UTF8);
        return charset == null ? UTF8 : charset;
    }
}
