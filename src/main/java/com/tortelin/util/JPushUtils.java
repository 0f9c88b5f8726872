package com.tortelin.util;

import com.tortelin.app.YdjyApplication;

import cn.jpush.android.api.JPushInterface;

/**
 * Starts the push service and keeps this install's registration id in Sp "tortelin"/"JPushid",
 * where the login screens read it and send it as the channel id.
 */
public class JPushUtils {

    public static void initJPush() {
        JPushInterface.setDebugMode(L.isPrintLog());
        JPushInterface.init(YdjyApplication.getAppContext());
        String registrationId = JPushInterface.getRegistrationID(YdjyApplication.getAppContext());
        if (!StringUtils.isEmpty(registrationId)) {
            SpUtils.putString("tortelin", "JPushid", registrationId);
        }
    }
}
