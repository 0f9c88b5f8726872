/*
 * Answers media-store queries from the host's own files. query treats the URI as a video query
 * when its path holds "/video/", and as a picture query otherwise. files and collect gather the
 * matching files from the shared DCIM and Pictures folders. query then fills one MatrixCursor row
 * per file, asking value for each requested column. The file type comes only from the name's
 * extension through mimeType, which both filters the files and fills mime_type; selection,
 * selectionArgs and sortOrder play no part, and rows come newest first.
 */
package com.tortelin.device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store (authority "media"), as far as the host plays it: it lists the pictures
 * and videos that lie in the shared DCIM and Pictures folders, with the columns asked for.
 */
public class DeviceGallery extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        boolean video = uri.getPath() != null && uri.getPath().contains("/video/");
        // With no projection the seven default columns are used; a requested column that value
        // doesn't know gets null rather than an error.
        String[] columns = projection != null ? projection
                : new String[]{"_id", "_data", "_display_name", "bucket_display_name", "mime_type", "date_added", "_size"};
        MatrixCursor cursor = new MatrixCursor(columns);
        // _id is the 1-based position in the newest-first list, so it is not stable between
        // queries: the third newest file is 3 only until a newer one appears.
        long id = 0;
        for (File f : files(video)) {
            id++;
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) row[i] = value(columns[i], f, id);
            cursor.addRow(row);
        }
        return cursor;
    }

    private static Object value(String column, File f, long id) {
        switch (column) {
            case "_id": return id;
            case "_data": return f.getAbsolutePath();
            case "_display_name": return f.getName();
            case "bucket_display_name": return f.getParentFile().getName();
            case "mime_type": return mimeType(f.getName());
            // File times are milliseconds while the date columns hold seconds, e.g. 12345678 ms
            // gives 12345.
            case "date_added": return f.lastModified() / 1000;
            case "date_modified": return f.lastModified() / 1000;
            case "_size": return f.length();
            case "duration": return durationMillis(f);
            case "latitude":
            // No location is read; both coordinates are 0 for every file.
            case "longitude": return 0f;
            default: return null;
        }
    }

    /** Pictures or videos in the shared DCIM and Pictures folders, newest first. */
    static List<File> files(boolean video) {
        List<File> found = new ArrayList<>();
        for (String dir : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES}) {
            collect(Environment.getExternalStoragePublicDirectory(dir), video, found);
        }
        // Descending lastModified puts the newest first; files with equal times keep their
        // folder-walk order, since List.sort is stable.
        found.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return found;
    }

    private static void collect(File dir, boolean video, List<File> into) {
        File[] list = dir.listFiles();
        // listFiles gives null for a missing or unreadable folder, which is then skipped rather
        // than failing the query.
        if (list == null) return;
        for (File f : list) {
            if (f.isDirectory()) {
                collect(f, video, into);
            } else if (mimeType(f.getName()).startsWith(video ? "video/" : "image/")) {
                into.add(f);
            }
        }
    }

    static String mimeType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".3gp")) return "video/3gpp";
        return "application/octet-stream";
    }

    /** A movie's length from its mvhd box (timescale and duration), 0 if it has none. */
    private static long durationMillis(File f) {
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            // Only the first 64 KiB are scanned, so a movie whose moov box lies further in reports
            // 0.
            byte[] data = new byte[(int) Math.min(in.length(), 1 << 16)];
            in.readFully(data);
            // Starts past a box's 4-byte size field and stops once fewer than 24 bytes remain,
            // which is enough for the type, version/flags, creation and modification times,
            // timescale and duration of a version-0 mvhd.
            for (int i = 4; i + 24 <= data.length; i++) {
                if (data[i] == 'm' && data[i + 1] == 'v' && data[i + 2] == 'h' && data[i + 3] == 'd') {
                    long scale = readInt(data, i + 16);
                    long duration = readInt(data, i + 20);
                    // E.g. timescale 600 and duration 3000 give 5000 ms; a zero timescale gives 0
                    // instead of dividing by zero.
                    return scale == 0 ? 0 : duration * 1000 / scale;
                }
            }
        } catch (Exception ignored) {
        }
        // Pictures, unreadable files and files without an mvhd box all end here with 0.
        return 0;
    }

    private static long readInt(byte[] b, int at) {
        // Big-endian unsigned 32-bit read, kept in a long so values at or above 2^31 stay
        // positive.
        return ((b[at] & 0xFFL) << 24) | ((b[at + 1] & 0xFFL) << 16) | ((b[at + 2] & 0xFFL) << 8) | (b[at + 3] & 0xFFL);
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
