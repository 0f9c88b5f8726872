package com.tortelin.util;

import android.app.Application;
import android.content.Context;

/**
 * Hands the application context to the helpers in this package. YdjyApplication calls init first
 * thing in onCreate; the helpers must not be used before that.
 */
public class UtilsInit {
    private static Context context;

    public static void init(Application application) {
        context = application.getApplicationContext();
        ResourceUtils.init(application);
    }

    /**
     * The application context stored by init, or null before init has run.
     */
    static Context getContext() {
        return context;
    }
}
