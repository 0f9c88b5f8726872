/*
 * Wraps a single shared OkHttp client and offers form POST and GET helpers built on OkHttpUtils.
 * The private constructor sets up the client once, with 10-second timeouts, a persistent cookie
 * jar, optional logging and the 401 interceptor. Each request URL gets the base host when the path
 * is relative, plus the query parameters from getRequestHeader. POSTs to the login endpoint first
 * compare the package signature hash, and a mismatch fails the callback without sending anything.
 * Failed calls are saved through the error listener with the URL, headers, body prefix, user and
 * device info.
 */
package com.tortelin.net;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.umeng.analytics.MobclickAgent;
import com.tortelin.app.YdjyApplication;
import com.tortelin.bean.LoginResponse;
import com.tortelin.config.Config;
import com.tortelin.framework.http.YdjyLogInterceptor;
import com.tortelin.manager.AcM;
import com.tortelin.manager.ErrorManager;
import com.tortelin.util.L;
import com.tortelin.util.NetworkUtils;
import com.tortelin.util.PacketUtils;
import com.tortelin.util.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

/**
 * 网络请求工具类
 */
public class HttpUtils {
    /**
     * volatile, so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile HttpUtils instance;
    /**
     * Reassigned on every getRequestHeader call; the login check in doPost parses it only after
     * building requestUrl has made that call.
     */
    private static String signHash = "";
    private String loginApi = "/acc5s28sac8in.json";

    OkHttpUtils.OnSaveErrorListener saveErrorListener = new OkHttpUtils.OnSaveErrorListener() {
        @Override
        public void onSaveError(Call call, Exception e, @Nullable Response response) {
            // URL, headers and body are collected only when the call is non-null; otherwise the
            // report holds just the user, the exception and the response message.
            String errorRequestInfo = "";
            if (call != null) {
                errorRequestInfo += call.request().url() + "\n";
                errorRequestInfo += call.request().headers() + "\n";
                errorRequestInfo += getRequestBody(call.request());
            }

            String user = "";
            // With no stored user, the label is written with an empty login number.
            if (AcM.get().getUser() != null) {
                user += "user login no:" + AcM.get().getUser().appUserVo.loginNo;
            } else {
                user += "user login no:";
            }

            ErrorManager.get().saveErrorInfo2Preference("request error:\n\n" + user + "\n" +
                    ErrorManager.get().getExceptionInfo(e, ErrorManager.get().collectDeviceInfo()) + "\n" +
                    errorRequestInfo + "\n" +
                    (response == null ? "" : response.message()));
        }
    };

    private HttpUtils() {
        PersistentCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(YdjyApplication.getAppContext()));
        // The login path is completed here by substring replacement; doPost matches request URLs
        // against the result.
        loginApi = loginApi.replace("5s28sac8", "ount/log");

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .cookieJar(cookieJar);

        if (L.isPrintLog()) {
            builder.addInterceptor(new YdjyLogInterceptor());
        }
        // Registered as a network interceptor, so it sees each response that comes from the
        // network, including intermediate redirect responses.
        builder.addNetworkInterceptor(new HttpErrorInterceptor());
        OkHttpClient mOkHttpClient = builder.build();
        // Makes this client the global one in OkHttpUtils, so every OkHttpUtils.post() or get()
        // builder uses these settings and the error listener below.
        OkHttpUtils.initClient(mOkHttpClient);
        OkHttpUtils.getInstance().setOnSaveErrorListener(saveErrorListener);
    }

    public static HttpUtils getInstance() {
        // The first check skips locking once the instance exists; the second stops two threads
        // that both passed the first check from each constructing one.
        if (instance == null) {
            synchronized (HttpUtils.class) {
                if (instance == null) {
                    instance = new HttpUtils();
                }
            }
        }
        return instance;
    }

    public void doPost(@Nullable final HttpFrom from, @NonNull String url, @Nullable Callback callback, @Nullable Map<String, String> params) {
        // A timeout of 0 means the read timeout falls back to getTimeoutMils.
        doPost(from, url, callback, params, 0);
    }

    public void doPost(@Nullable final HttpFrom from, @NonNull String url, @Nullable Callback callback, @Nullable Map<String, String> params, long timeoutMils) {
        doPost(from, url, callback, params, null, null, timeoutMils);
    }

    public void doPost(@Nullable final HttpFrom from, @NonNull String url, @Nullable Callback callback, @Nullable Map<String, String> params, String fileKey, File file, long timeoutMils) {
        if (url == null) url = "";
        // URLs that do not start with "http" are taken as paths under Config.REQUEST_URL. Shared
        // parameters are joined with & if the URL already has ?, else with ?. E.g. "/a.json?x=1"
        // becomes REQUEST_URL + "/a.json?x=1&login_no=...".
        String requestUrl = (url.startsWith("http") ? "" : Config.REQUEST_URL) + url + (StringUtils.contains(url, "?") ? "&" : "?") + getRequestHeader();
        PostFormBuilder builder = (PostFormBuilder) OkHttpUtils.post().url(requestUrl).params(params);
        if (file != null && !StringUtils.isEmpty(fileKey)) {
            builder.addFile(fileKey, file.getName(), file);
        }
        if (from != null) {
            // The tag is the caller's class name, not the caller object.
            builder = (PostFormBuilder) builder.tag(from.getClass().getName());
        }

        // 校验安全
        if (requestUrl.contains(loginApi)) {
            // 校验包名和签名hash，防止盗用
            int hash = PacketUtils.getSignatureHash(PacketUtils.getPacketName());
            // A hash of -1 passes and is reported below. Any other value that differs from the
            // parsed expected number fails the request without sending it.
            if (hash != Integer.parseInt(signHash.replace("0657", "4593")) && hash != -1) {
                // The callback receives onError after a delay instead of a network attempt.
                this.delayFailRequest(new FailRunable(callback));
                return;
            } else if (hash == -1) {
                // QM检查失败时上报
                MobclickAgent.reportError(YdjyApplication.getAppContext(), "QM check failed!");
            }
        }

        // The connect timeout always uses the network default; only the read timeout honours the
        // caller's override.
        long timeout = getTimeoutMils();
        addDefaultHeader(builder);
        builder.build()
                .readTimeOut(timeoutMils == 0 ? timeout : timeoutMils)
                .connTimeOut(timeout)
                .execute(callback);
    }

    public void doGet(@Nullable final HttpFrom from, @NonNull String url, @Nullable Callback callback, @Nullable Map<String, String> params) {
        if (url == null) url = "";
        String requestUrl = (url.startsWith("http") ? "" : Config.REQUEST_URL) + url + (StringUtils.contains(url, "?") ? "&" : "?") + getRequestHeader();
        GetBuilder builder = (GetBuilder) OkHttpUtils.get().url(requestUrl).params(params);
        if (from != null) {
            builder = (GetBuilder) builder.tag(from.getClass().getName());
        }
        long timeout = getTimeoutMils();
        addDefaultHeader(builder);
        // GET has no override, so both timeouts come from getTimeoutMils.
        builder.build()
                .readTimeOut(timeout)
                .connTimeOut(timeout)
                .execute(callback);
    }

    public static String getRequestHeader() {
        String login_no = "", access_token = "", dev = "";
        signHash = "700657474";
        // When logged out, login_no, access_token and dev stay empty but their keys are still
        // sent, e.g. "login_no=&access_token=&dev=&app_version=<version>&port=parent".
        if (AcM.get().isLogin()) {
            dev = "android";
            LoginResponse.Data user = AcM.get().getUser();
            login_no = user.appUserVo.loginNo;
            access_token = user.appDeviceInfoVo.accessToken;
        }

        StringBuilder builder = new StringBuilder("login_no=");
        builder.append(login_no);
        builder.append("&access_token=");
        builder.append(access_token);
        builder.append("&dev=");
        builder.append(dev);
        builder.append("&app_version=");
        builder.append(PacketUtils.getVersionName());
        builder.append("&port=parent");

        return builder.toString();
    }

    private long getTimeoutMils() {
        // 15,000 ms on 2G, 10,000 ms on every other network type.
        return NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_2G ? 15000L : 10000L;
    }

    class FailRunable implements Runnable {
        Callback callback;

        public FailRunable(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            // Passes a null call, a null exception and id 0, so onError implementations must
            // accept nulls.
            if (callback != null) callback.onError(null, null, 0);
        }
    }

    private void delayFailRequest(FailRunable runnable) {
        // 离线情况直接返回错误
        new Handler().postDelayed(runnable, NetworkUtils.isNetBreak() ? 0 : 1500L);
    }

    private String getRequestBody(Request request) {
        try {
            final Buffer buffer = new Buffer();
            // A request without a body throws here; the catch below turns that, and any write
            // failure, into an empty string.
            request.newBuilder().build().body().writeTo(buffer);
            String str = buffer.readUtf8();
            // Keeps at most the first 300 characters; e.g. a 450-character body is saved as
            // characters 0 to 299.
            return str.length() > 300 ? str.substring(0, 300) : str;
        } catch (Exception e) {
            return "";
        }
    }

    private void addDefaultHeader(@NonNull OkHttpRequestBuilder builder) {

    }

    /**
     * Marker type; only the implementing class's name is used, as the request tag.
     */
    public interface HttpFrom {
    }
}
