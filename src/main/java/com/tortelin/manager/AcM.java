package com.tortelin.manager;

import android.content.Intent;
import android.support.annotation.Nullable;

import com.tortelin.bean.LoginResponse;
import com.tortelin.bean.UserInfoBean;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.util.GsonUtil;
import com.tortelin.util.LocalBroadcastUtils;
import com.tortelin.util.SpMethod;
import com.tortelin.util.SpUtils;

/**
 * The signed-in parent account. The login response's data (user and device token) is kept in
 * memory and saved in SharedPreferences as JSON, so the app stays logged in after a restart.
 * Methods are synchronized because the HTTP layer reads the token on OkHttp threads.
 */
public class AcM {
    /**
     * Sent after a successful login; WebUrlManager reloads the page addresses on it.
     */
    private static final String ACTION_USER_LOGIN = "ACTION_USER_LOGIN";
    private static final String SP_KEY_USER = "ACCOUNT_LOGIN_USER";

    private static volatile AcM instance;

    private LoginResponse.Data user;
    /**
     * Whether the saved user was read from SharedPreferences yet; it is read once.
     */
    private boolean isLoaded = false;

    private AcM() {
    }

    public static AcM get() {
        if (instance == null) {
            synchronized (AcM.class) {
                if (instance == null) {
                    instance = new AcM();
                }
            }
        }
        return instance;
    }

    /**
     * True when a user with both its user part and its device token part is stored, so callers
     * may read getUser().appUserVo and getUser().appDeviceInfoVo.
     */
    public synchronized boolean isLogin() {
        LoginResponse.Data data = getUser();
        return data != null && data.appUserVo != null && data.appDeviceInfoVo != null;
    }

    /**
     * The logged-in user, or null when logged out.
     */
    @Nullable
    public synchronized LoginResponse.Data getUser() {
        if (!isLoaded) {
            isLoaded = true;
            user = SpMethod.getSPCache(SP_KEY_USER, LoginResponse.Data.class);
        }
        return user;
    }

    /**
     * Stores the user of a successful login response and announces the login. A response
     * without data is ignored.
     */
    public void onLoginSuccess(LoginResponse response) {
        if (response == null || response.data == null) return;
        synchronized (this) {
            user = response.data;
            isLoaded = true;
            save();
        }
        LocalBroadcastUtils.sendLocalBroadcase(new Intent(ACTION_USER_LOGIN));
    }

    /**
     * Replaces the stored user details (name, avatar, gender, birth date ...) with the fresh ones;
     * the token stays. Ignored when logged out or when the bean carries no data.
     */
    public synchronized void updateUser(UserInfoBean bean) {
        if (bean == null || bean.data == null || getUser() == null) return;
        user.appUserVo = bean.data;
        save();
    }

    /**
     * Logs out: forgets the user and the children of that account, and has web pages drop the
     * old account's cache.
     */
    public void loginOut() {
        cleanUser();
        ChildManager.get().cleanData();
        BaseWebActivity.shouldClearCache = true;
    }

    /**
     * Forgets the stored user, in memory and on disk.
     */
    public synchronized void cleanUser() {
        user = null;
        isLoaded = true;
        SpUtils.remove(SP_KEY_USER);
    }

    private void save() {
        SpUtils.putString(SP_KEY_USER, GsonUtil.toJson(user));
    }
}
