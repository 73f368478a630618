/*
 * Lazily created singleton that lists images through the content resolver. init must supply a
 * Context before getAllImagesList is called. getAllImagesList turns each row of the media query
 * into an ImageItem holding the image's id, its file path and a thumbnail path looked up for that
 * image through AlbumUtil.
 */
package com.dalbevan;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the images of the device's albums from the media store.
 */
public class AlbumHelper {

    private static AlbumHelper sInstance;
    private Context mContext;

    /**
     * synchronized, so concurrent first calls create just one instance.
     */
    public static synchronized AlbumHelper getHelper() {
        if (sInstance == null) {
            sInstance = new AlbumHelper();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
    }

    /**
     * The images of one album, newest first; a null bucketId means all images.
     */
    public List<ImageItem> getAllImagesList(String bucketId) {
        List<ImageItem> list = new ArrayList<ImageItem>();
        // A null bucketId drops both the selection and its argument, which leaves the query
        // unfiltered. Otherwise the id is bound as a query parameter.
        Cursor cursor = mContext.getContentResolver().query(AlbumUtil.MEDIA_STORE_CONTENT_URI,
                AlbumUtil.PHOTOS_PROJECTION, bucketId == null ? null : "bucket_id = ?",
                bucketId == null ? null : new String[]{bucketId}, AlbumUtil.PHOTOS_ORDER_BY);
        // A null cursor yields an empty list rather than an exception.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.imageId = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                item.imagePath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                // One extra AlbumUtil lookup per row, all on the calling thread.
                item.thumbnailPath = AlbumUtil.getThumbnailPathByImageId(mContext, item.imageId);
                list.add(item);
            }
            cursor.close();
        }
        return list;
    }
}
