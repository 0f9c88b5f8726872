/*
 * Adds session and client query parameters to every request passing through: the login number and
 * token when a user is logged in, empty values otherwise, plus a fixed platform and port and the
 * stored app version.
 */
package com.tortelin.parent.api;

import com.tortelin.bean.LoginResponse;
import com.tortelin.manager.AcM;
import com.tortelin.util.SpUtils;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class ParentGlobalHeaderInterceptor extends GlobalInsertInterceptor {
    @Override
    public Request insert(Request request) {
        String login_no = "", access_token = "";
        if (AcM.get().isLogin()) {
            LoginResponse.Data user = AcM.get().getUser();
            login_no = user.appUserVo.loginNo;
            access_token = user.appDeviceInfoVo.accessToken;
        }

        // addQueryParameter appends rather than replaces, so a URL that already has these keys
        // carries them twice. Unlike getRequestHeader, dev is "android" even when logged out, and
        // the version comes from preferences, defaulting to empty.
        HttpUrl requestUrl = request.url().newBuilder()
                .addQueryParameter("login_no", login_no)
                .addQueryParameter("access_token", access_token)
                .addQueryParameter("dev", "android")
                .addQueryParameter("app_version", SpUtils.getString("app_version", ""))
                .addQueryParameter("port", "parent")
                .build();
        return request.newBuilder().url(requestUrl).build();
    }
}
