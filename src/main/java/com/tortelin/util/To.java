package com.tortelin.util;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short toasts from anywhere, including worker threads. A new toast replaces the one still
 * showing, so quick repeats do not queue up. After setCustomToast the text is shown in that
 * layout.
 */
public class To {
    private static int customLayoutId = 0;
    private static int customTextViewId = 0;
    private static Toast currentToast;
    private static Handler mainHandler;

    /**
     * Makes every later toast use the given layout, with the text put into the given TextView.
     */
    public static void setCustomToast(@LayoutRes int layoutId, @IdRes int textViewId) {
        customLayoutId = layoutId;
        customTextViewId = textViewId;
    }

    public static void s(@StringRes int resId) {
        s(ResourceUtils.getString(resId));
    }

    /**
     * Shows nothing for a null or empty text.
     */
    public static void s(final String text) {
        if (StringUtils.isEmpty(text)) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(text);
        } else {
            if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(text);
                }
            });
        }
    }

    private static void show(String text) {
        if (currentToast != null) {
            currentToast.cancel();
        }
        Toast toast = Toast.makeText(UtilsInit.getContext(), text, Toast.LENGTH_SHORT);
        if (customLayoutId != 0) {
            View view = LayoutInflater.from(UtilsInit.getContext()).inflate(customLayoutId, null);
            TextView textView = view.findViewById(customTextViewId);
            if (textView != null) {
                textView.setText(text);
                toast.setView(view);
            }
        }
        currentToast = toast;
        toast.show();
    }
}
