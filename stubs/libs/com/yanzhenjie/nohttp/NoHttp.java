/* Stand-in for the unserved NoHttp library: the app only initialises it and sends no request
 * through it, so initialising keeps the application context and nothing more. */
package com.yanzhenjie.nohttp;

import android.content.Context;

public class NoHttp {
    private static Context context;

    public static void initialize(Context context) {
        NoHttp.context = context.getApplicationContext();
    }
}
