package com.tortelin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The device's media store, part of the host: the gallery of the phone the app runs on holds a
 * few photos (solid-colour PNGs in DCIM/Camera), which a picker lists through MediaStore.
 */
public class DeviceGallery extends ContentProvider {

    private static final int[] COLOURS = {0x4A90E2, 0xF5A623, 0x7ED321};

    /** Puts the photos on the device's storage and answers MediaStore's authority. */
    public static void install() {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        for (int i = 0; i < COLOURS.length; i++) {
            File f = photo(dir, i);
            if (f.isFile()) continue;
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(new Color(COLOURS[i]));
            g.fillRect(0, 0, 96, 96);
            g.dispose();
            try {
                ImageIO.write(img, "png", f);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        Robolectric.setupContentProvider(DeviceGallery.class, MediaStore.AUTHORITY);
    }

    private static File photo(File dir, int i) {
        return new File(dir, "IMG_000" + (i + 1) + ".png");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[]{MediaStore.MediaColumns.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        if (!uri.getPath().contains("/images/")) return cursor;
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        for (int i = 0; i < COLOURS.length; i++) {
            File f = photo(dir, i);
            if (!f.isFile()) continue;
            List<Object> row = new ArrayList<>();
            for (String c : columns) {
                switch (c) {
                    case MediaStore.MediaColumns.DATA: row.add(f.getAbsolutePath()); break;
                    case MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME: row.add("Camera"); break;
                    case MediaStore.MediaColumns.MIME_TYPE: row.add("image/png"); break;
                    case MediaStore.MediaColumns.DATE_ADDED: row.add(f.lastModified() / 1000 - i); break;
                    case MediaStore.MediaColumns.SIZE: row.add(f.length()); break;
                    case MediaStore.MediaColumns.DISPLAY_NAME: row.add(f.getName()); break;
                    default: row.add(0); break;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
