package com.tortelin.config;

import com.tortelin.app.YdjyApplication;
import com.tortelin.util.SpUtils;
import com.tortelin.util.StringUtils;

/**
 * App-wide settings. The fields are mutable statics: the application sets FILE_PATH in onCreate,
 * and the login screen's developer dialog (or a test) may point REQUEST_URL at another server.
 */
public class Config {

    /**
     * Kind of build. RELEASE turns log printing off; DEBUG also shortens the ad countdown and
     * makes the update check compare against DEBUG_VERSION_NAME.
     */
    public enum BuildType {
        DEBUG,
        RELEASE
    }

    public static BuildType buildType = BuildType.RELEASE;

    /**
     * Version name the update check uses in DEBUG builds instead of the installed one.
     */
    public static final String DEBUG_VERSION_NAME = "1.0.0";

    /**
     * Base address of the app's API, without a trailing slash: RemoteModel appends "/" and
     * HttpUtils appends paths that start with "/". It points at this machine by default.
     */
    public static String REQUEST_URL = "http://127.0.0.1:18080/api/mp/app";

    /**
     * Root folder for photos, voice, crash logs and downloads, ending with "/". Set by
     * YdjyApplication.onCreate before any of those are written.
     */
    public static String FILE_PATH = "";

    public static final String UMENG_KEY = "YOUR_UMENG_APP_KEY";

    public static final String XUNFEI_APPID = "YOUR_XUNFEI_APP_ID";

    /**
     * Developer switch toggled by seven taps on the old login screen's logo, kept in Sp "back_door".
     */
    public static boolean backDoor = false;

    /**
     * Whether views may run their decorative animations.
     */
    public static boolean isAnimationEnable = true;

    static {
        // The address and switch saved on the login screen survive a restart. They can only be
        // read once the application has handed its context to the utils.
        if (YdjyApplication.getAppContext() != null) {
            String customUrl = SpUtils.getString("CUSTOM_IP", "");
            if (!StringUtils.isEmpty(customUrl)) {
                REQUEST_URL = customUrl;
            }
            backDoor = SpUtils.getBoolean("back_door", false);
        }
    }
}
