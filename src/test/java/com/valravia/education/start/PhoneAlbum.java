/*
 * Serves a fake media store to the album pickers under test. query returns a one-row MatrixCursor
 * for the images URI or any /external/video/media/ path, and an empty cursor for anything else.
 * The static fields are shared with tests, which set them before a picker queries; if no picture
 * was set, the first images query makes one. insert, delete and update change nothing.
 */
package com.valravia.education.start;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

/**
 * The phone's media store, as the album pickers query it (Robolectric.setupContentProvider(PhoneAlbum.class, "media")):
 * one picture in the folder Camera (a small JPEG unless a test gives its own) and the video a test gives, no thumbnails.
 */
public class PhoneAlbum extends ContentProvider {
    /**
     * Static, so a test can assign it before the provider is registered and the provider sees it;
     * null until set or until the first images query creates one.
     */
    static File picture;
    /**
     * Left null unless a test sets it, in which case a video query returns an empty cursor.
     */
    static File video;

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // A caller that passes no projection still gets the path and bucket columns.
        String[] columns = projection != null ? projection : new String[] {"_id", "_data", "bucket_display_name", "bucket_id"};
        MatrixCursor cursor = new MatrixCursor(columns);
        File file = uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? picture()
                : uri.getPath().startsWith("/external/video/media/") ? video : null;
        if (file != null) {
            Map<String, String> values = Map.of("_id", "1", "_data", file.getAbsolutePath(), "bucket_display_name", "Camera", "bucket_id", "1");
            Object[] row = new Object[columns.length];
            for (int i = 0; i < row.length; i++) {
                // Columns outside the four known ones get "0", so a picker that asks for any other
                // column still reads a value instead of null.
                row[i] = values.getOrDefault(columns[i], "0");
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static File picture() {
        try {
            // Created once and then reused, so repeated queries report the same path.
            if (picture == null) {
                picture = File.createTempFile("picture", ".jpg");
                Files.write(picture.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9});
            }
            return picture;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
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
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
