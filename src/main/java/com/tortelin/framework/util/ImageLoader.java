package com.tortelin.framework.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.ViewTarget;
import com.tortelin.R;
import com.tortelin.util.L;
import com.tortelin.util.StringUtils;

import java.io.File;

/**
 * Loads images into ImageViews with Glide. A load started for an activity or fragment follows its
 * life: it stops with it, and nothing is started for one that is finishing, destroyed or detached.
 * While an image loads, and when the address is empty or the load fails, the view shows a plain
 * placeholder.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";
    @DrawableRes
    private static final int PLACEHOLDER = R.drawable.image_loader_placeholder;

    private static boolean tagIdSet = false;

    /**
     * Called once by the application before any image loads. Glide keeps its request on the view
     * under its own tag key, so the app's rows stay free to use View.setTag.
     */
    public static void init(Context context) {
        if (tagIdSet) return;
        try {
            ViewTarget.setTagId(R.id.image_loader_glide_tag);
            tagIdSet = true;
        } catch (IllegalArgumentException e) {
            // A load already ran before init; Glide then keeps the plain tag.
            L.e(TAG, e);
        }
    }

    public static void load(@Nullable Fragment fragment, @Nullable String url, @Nullable ImageView imageView) {
        if (fragment == null || imageView == null) return;
        Activity activity = fragment.getActivity();
        if (activity == null || fragment.isDetached() || isGone(activity)) return;
        load(Glide.with(fragment), url, imageView);
    }

    public static void load(@Nullable Activity activity, @Nullable String url, @Nullable ImageView imageView) {
        if (activity == null || imageView == null || isGone(activity)) return;
        RequestManager manager = activity instanceof FragmentActivity
                ? Glide.with((FragmentActivity) activity) : Glide.with(activity);
        load(manager, url, imageView);
    }

    /**
     * Shows a drawable of the app, replacing any image still loading into the view.
     */
    public static void load(@DrawableRes int resId, @Nullable ImageView imageView) {
        if (imageView == null) return;
        Glide.clear(imageView);
        imageView.setImageResource(resId);
    }

    /**
     * Loads a local image file. A missing file shows the placeholder.
     */
    public static void load(@Nullable File file, @Nullable ImageView imageView) {
        if (imageView == null) return;
        Context context = imageView.getContext();
        if (context instanceof Activity && isGone((Activity) context)) return;
        if (file == null || !file.exists()) {
            load(PLACEHOLDER, imageView);
            return;
        }
        Glide.with(context.getApplicationContext())
                .load(file)
                .placeholder(PLACEHOLDER)
                .error(PLACEHOLDER)
                .into(imageView);
    }

    private static void load(RequestManager manager, @Nullable String url, ImageView imageView) {
        if (StringUtils.isEmpty(url)) {
            load(PLACEHOLDER, imageView);
            return;
        }
        try {
            manager.load(url)
                    .placeholder(PLACEHOLDER)
                    .error(PLACEHOLDER)
                    .into(imageView);
        } catch (Exception e) {
            L.e(TAG, e);
            imageView.setImageResource(PLACEHOLDER);
        }
    }

    private static boolean isGone(Activity activity) {
        if (activity.isFinishing()) return true;
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }
}
