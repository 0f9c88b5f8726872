package com.tortelin.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/** Universal Image Loader for the older screens, set up with its defaults on first use. */
public class ImageLoaderHelper {

    public static synchronized ImageLoader getImageLoader() {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(UtilsInit.getContext()));
        }
        return loader;
    }

    /** Cached in memory and on disk, the app's placeholder while loading and on failure. */
    public static DisplayImageOptions getDisplayOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(com.tortelin.R.drawable.image_loader_placeholder)
                .showImageOnFail(com.tortelin.R.drawable.image_loader_placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /** Cached in memory and on disk, the given placeholder while loading, when empty and on failure, corners rounded by radius px. */
    public static DisplayImageOptions createDisplayOptions(int placeholderResId, int radius) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderResId)
                .showImageForEmptyUri(placeholderResId)
                .showImageOnFail(placeholderResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(radius))
                .build();
    }
}
