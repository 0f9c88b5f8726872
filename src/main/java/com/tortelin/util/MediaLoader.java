package com.tortelin.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

/**
 * Loads the thumbnails of the Album picker with Glide.
 */
public class MediaLoader implements AlbumLoader {

    /**
     * Videos show their thumbnail when Album has made one, otherwise the file itself.
     */
    @Override
    public void load(ImageView imageView, AlbumFile albumFile) {
        String thumb = albumFile.getThumbPath();
        load(imageView, StringUtils.isEmpty(thumb) ? albumFile.getPath() : thumb);
    }

    @Override
    public void load(ImageView imageView, String url) {
        Glide.with(imageView.getContext())
                .load(url)
                .centerCrop()
                .into(imageView);
    }
}
