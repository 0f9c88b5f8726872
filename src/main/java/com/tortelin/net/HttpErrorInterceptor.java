/*
 * Watches each response for HTTP 401 while a user is logged in and, at most once per five-second
 * window, posts a dialog to the top activity saying the login has expired. Confirming the dialog
 * logs out, opens the login screen and finishes all tracked activities. The time of the last
 * dialog is a static field, so it is shared by every instance of this interceptor. The response is
 * always returned unchanged, and IOExceptions from the chain are rethrown as they are.
 */
package com.tortelin.net;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.tortelin.app.YdjyApplication;
import com.tortelin.manager.AcM;
import com.tortelin.manager.ActivityManager;
import com.tortelin.parent.ui.login.LoginActivity;
import com.tortelin.view.dialog.AlertDialog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 处理请求错误拦截类
 */
public class HttpErrorInterceptor implements Interceptor {
    /**
     * Minimum gap between two relogin dialogs, 5,000 ms; e.g. a 401 at t=3,000 ms after a dialog
     * at t=0 shows nothing, one at t=5,001 ms shows a new dialog.
     */
    private final long MIN_RELOGIN_DIALOG_SHOW_SPACE = 5 * 1000;
    static private long lastShowReloginDialogTime = 0;

    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            Response response = chain.proceed(chain.request());
            long now = System.currentTimeMillis();
            // All three conditions must hold: status 401, a logged-in user, and more than 5,000 ms
            // since the last dialog. The timestamp is set here on the network thread, before the
            // dialog is posted.
            if (response.code() == 401 && AcM.get().isLogin() && now - lastShowReloginDialogTime > MIN_RELOGIN_DIALOG_SHOW_SPACE) {
                lastShowReloginDialogTime = now;
                // Dialogs must be built on the UI thread, so the work is posted to the
                // application's main looper.
                new Handler(YdjyApplication.getAppContext().getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        final Activity topActivity = ActivityManager.get().getTopActivity();
                        // No dialog when no activity is tracked, when the top one is finishing, or
                        // when the user is already on a screen whose simple class name is
                        // LoginActivity.
                        if (topActivity != null && !topActivity.isFinishing() && !topActivity.getClass().getSimpleName().equals("LoginActivity")) {
                            try {
                                new AlertDialog(topActivity).setMsg("您的登录状态已过期，请重新登录").setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AcM.get().loginOut();
                                        topActivity.startActivity(new Intent(topActivity, LoginActivity.class));
                                        ActivityManager.get().finishAllActivity();
                                    }
                                }).show();
                            } catch (Exception e) {
                            }
                        }
                    }
                });
            }
            return response;
        } catch (IOException e) {
            throw e;
        }
    }
}
