/* Stand-in for the unserved ImmersionBar 2.x library: draws the screen under a coloured status bar,
 * sets the status bar colour and icon shade on the window, and pads a title bar or the content so
 * nothing hides under the bar. Settings are kept per activity (or fragment) until reset or destroy. */
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.Map;
import java.util.WeakHashMap;

public class ImmersionBar {

    /**
     * Settings of each activity or fragment, kept between with() calls so that a later init()
     * changes only what it names.
     */
    private static final Map<Object, Params> PARAMS = new WeakHashMap<>();
    /**
     * Views whose padding (and fixed height) already include the status bar, with their original
     * top padding and height, so a repeated init() does not grow them again.
     */
    private static final Map<View, int[]> PADDED_VIEWS = new WeakHashMap<>();

    private final Activity activity;
    private final Fragment fragment;
    private final Object key;
    private final Params params;

    private ImmersionBar(Activity activity, Fragment fragment, Object key) {
        this.activity = activity;
        this.fragment = fragment;
        this.key = key;
        Params p = PARAMS.get(key);
        if (p == null) {
            p = new Params();
            PARAMS.put(key, p);
        }
        this.params = p;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity, null, activity);
    }

    /**
     * The fragment keeps its own settings but styles its activity's window.
     */
    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.getActivity(), fragment, fragment);
    }

    public ImmersionBar statusBarColor(@ColorRes int statusBarColor) {
        params.statusBarColor = ContextCompat.getColor(activity, statusBarColor);
        return this;
    }

    /**
     * @param statusBarColor a colour string such as "#bdbdbd"
     */
    public ImmersionBar statusBarColor(String statusBarColor) {
        params.statusBarColor = Color.parseColor(statusBarColor);
        return this;
    }

    /**
     * Extends the view with this id under the status bar: its top padding (and a fixed height)
     * grows by the status bar height, so its content stays below the bar.
     */
    public ImmersionBar titleBar(@IdRes int viewId) {
        params.titleBarId = viewId;
        return this;
    }

    /**
     * Dark status bar icons and text, for light bars. Only Android 6.0 and later can show them.
     */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        params.darkFont = isDarkFont;
        return this;
    }

    /**
     * Starts the content below the status bar instead of under it.
     */
    public ImmersionBar fitsSystemWindows(boolean fits) {
        params.fits = fits;
        return this;
    }

    /**
     * Back to the defaults: transparent bar, light icons, no title bar, content under the bar.
     */
    public ImmersionBar reset() {
        params.statusBarColor = Color.TRANSPARENT;
        params.darkFont = false;
        params.fits = false;
        params.titleBarId = 0;
        return this;
    }

    /**
     * Applies the settings to the window.
     */
    public void init() {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return;
        Window window = activity.getWindow();
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (params.darkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
            window.setStatusBarColor(params.statusBarColor);
        } else {
            // Android 4.4 has no status bar colour: the bar is made translucent and a view of the
            // colour is laid under it.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View barView = decorView.findViewWithTag(StatusBarView.TAG);
            if (barView == null) {
                barView = new StatusBarView(activity);
                decorView.addView(barView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)));
            }
            barView.setBackgroundColor(params.statusBarColor);
        }

        View content = activity.findViewById(android.R.id.content);
        if (content != null) {
            content.setPadding(content.getPaddingLeft(), params.fits ? getStatusBarHeight(activity) : 0,
                    content.getPaddingRight(), content.getPaddingBottom());
        }
        if (params.titleBarId != 0) {
            View titleBar = null;
            if (fragment != null && fragment.getView() != null) {
                titleBar = fragment.getView().findViewById(params.titleBarId);
            }
            if (titleBar == null) titleBar = activity.findViewById(params.titleBarId);
            if (titleBar != null) padTitleBar(titleBar, getStatusBarHeight(activity));
        }
    }

    /**
     * Forgets the settings; called when the activity is destroyed.
     */
    public void destroy() {
        PARAMS.remove(key);
    }

    private static void padTitleBar(View titleBar, int statusBarHeight) {
        ViewGroup.LayoutParams lp = titleBar.getLayoutParams();
        int[] original = PADDED_VIEWS.get(titleBar);
        if (original == null) {
            original = new int[]{titleBar.getPaddingTop(), lp == null ? 0 : lp.height};
            PADDED_VIEWS.put(titleBar, original);
        }
        if (lp != null && original[1] > 0) {
            lp.height = original[1] + statusBarHeight;
            titleBar.setLayoutParams(lp);
        }
        titleBar.setPadding(titleBar.getPaddingLeft(), original[0] + statusBarHeight,
                titleBar.getPaddingRight(), titleBar.getPaddingBottom());
    }

    private static int getStatusBarHeight(Activity activity) {
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }

    private static class Params {
        int statusBarColor = Color.TRANSPARENT;
        boolean darkFont;
        boolean fits;
        int titleBarId;
    }

    /**
     * The coloured view under the translucent status bar of Android 4.4.
     */
    private static class StatusBarView extends View {
        static final String TAG = "immersion_status_bar_view";

        StatusBarView(Activity activity) {
            super(activity);
            setTag(TAG);
        }
    }
}
