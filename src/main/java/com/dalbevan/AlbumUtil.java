/*
 * Builds album summaries and lists of photo file paths from the device's external image store,
 * always ordered newest first. getBucket puts an "all images" entry first, using the newest image
 * overall as its cover. It then walks every image row and hands the rows to
 * photosCursorToBucketList, which adds one entry per distinct bucket id. Each new bucket costs a
 * second query for its newest image and count, plus a thumbnail lookup by image id in the separate
 * thumbnails table. All methods are static and share the projection and sort constants below.
 */
package com.dalbevan;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.valravia.education.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 相册辅助类
 */
public class AlbumUtil {
    /**
     * Every image query here except openPhotosCursor targets this URI; openPhotosCursor queries
     * whatever URI it is given.
     */
    public static final Uri MEDIA_STORE_CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    /**
     * Columns shared by the image queries: "_data" supplies the file path, "_id" the key for
     * thumbnail lookup, and the two bucket columns the album id and name.
     */
    public static final String[] PHOTOS_PROJECTION = new String[]{
            "_id", "mini_thumb_magic", "_data",
            "bucket_display_name", "bucket_id"};
    /**
     * Newest-first order means moveToFirst always lands on the most recent image, which is why
     * that row serves as a cover.
     */
    public static final String PHOTOS_ORDER_BY = "date_added desc";

    /**
     * 获取所有相册目录,按新到旧排序
     *
     * @param context 上下文环境
     */
    public static List<ImageStoreBucket> getBucket(Context context) {
        // A null context yields null rather than an empty list, so callers must check the result.
        if (context != null) {
            ArrayList<ImageStoreBucket> bucketList = new ArrayList<ImageStoreBucket>();
            ImageStoreBucket allBucketImgStrBucket = new ImageStoreBucket();
            allBucketImgStrBucket.name = context.getString(R.string.all_image);
            // The unfiltered query gives the cover from its first row and the total image count
            // from getCount.
            Cursor imageCursor = context.getContentResolver().query(MEDIA_STORE_CONTENT_URI, PHOTOS_PROJECTION, null, null,
                    PHOTOS_ORDER_BY);
            // On a null or empty cursor, the all-images entry is still added, with null paths and
            // imageCount 0.
            if (imageCursor != null && imageCursor.moveToFirst()) {
                allBucketImgStrBucket.imagePath = imageCursor
                        .getString(imageCursor.getColumnIndexOrThrow("_data"));
                String imageId = imageCursor
                        .getString(imageCursor.getColumnIndexOrThrow("_id"));
                allBucketImgStrBucket.imageThumbnailPath = getThumbnailPathByImageId(context, imageId);
                allBucketImgStrBucket.imageCount = imageCursor.getCount();
            }
            if (imageCursor != null) {
                imageCursor.close();
            }
            // Whenever context is non-null, the all-images entry is at index 0, ahead of every
            // real bucket.
            bucketList.add(allBucketImgStrBucket);

            // This second full scan only discovers bucket ids; per-bucket details come from
            // separate queries in photosCursorToBucketList.
            Cursor photosCursor = openPhotosCursor(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            if (photosCursor != null) {
                photosCursorToBucketList(context, photosCursor, bucketList);
                photosCursor.close();
            }
            return bucketList;
        }
        return null;
    }

    /**
     * Appends buckets to list in the order their ids first appear in cursor, so a newest-first
     * cursor orders albums by their latest photo. The cursor is neither closed nor repositioned
     * afterwards; the caller owns it.
     */
    public static void photosCursorToBucketList(Context context, Cursor cursor, ArrayList<ImageStoreBucket> list) {
        // add returns false for an id already seen, so each id yields one entry: rows with ids A,
        // B, A, C produce entries A, B, C.
        HashSet<String> shownBucketID = new HashSet<String>();
        if (cursor.moveToFirst()) {
            do {
                String bucketID = null;
                String bucketDisplayName = null;
                // A failure on one row is printed and that row is skipped; the loop still moves on
                // to the next row.
                try {
                    bucketID = cursor.getString(cursor
                            .getColumnIndex("bucket_id"));
                    bucketDisplayName = cursor.getString(cursor
                            .getColumnIndex("bucket_display_name"));

                    boolean isAdd = shownBucketID.add(bucketID);

                    if (isAdd) {
                        String imagePath = null;
                        int imageCount = 0;
                        String imageData = "bucket_id = ?";
                        String[] imgParam = new String[]{bucketID};
                        String imageId = null;
                        // This query is filtered to one bucket, so its first row is that album's
                        // newest image and getCount is the album's size.
                        Cursor imgCursor = context.getContentResolver().query(MEDIA_STORE_CONTENT_URI, PHOTOS_PROJECTION,
                                imageData, imgParam, PHOTOS_ORDER_BY);

                        if (imgCursor != null && imgCursor.moveToFirst()) {
                            imagePath = imgCursor.getString(imgCursor
                                    .getColumnIndexOrThrow("_data"));
                            imageCount = imgCursor.getCount();
                            imageId = imgCursor.getString(imgCursor.getColumnIndexOrThrow("_id"));
                        }
                        if (imgCursor != null) {
                            imgCursor.close();
                        }
                        // imageId stays null if the bucket query returned nothing; the thumbnail
                        // lookup then returns null without querying.
                        String imageThumbnailPath = getThumbnailPathByImageId(context, imageId);

                        ImageStoreBucket strBucket = new ImageStoreBucket(bucketID,
                                bucketDisplayName, imagePath, imageThumbnailPath, imageCount);
                        list.add(strBucket);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
    }

    /**
     * 获取该目录的照片,按新到旧排序
     */
    public static ArrayList<String> queryPhoto(Context context, String bucketID, int maxCount) {
        // Returns up to maxCount file paths for the bucket; a negative maxCount means no limit. i
        // numbers the row about to be added, so maxCount 3 stops after three rows and maxCount 0
        // gives an empty list.
        ArrayList<String> dataList = new ArrayList<String>();
        String imageData = "bucket_id = ?";
        String[] imgParam = new String[]{bucketID};
        Cursor imgCursor = context.getContentResolver().query(MEDIA_STORE_CONTENT_URI, PHOTOS_PROJECTION, imageData, imgParam,
                PHOTOS_ORDER_BY);
        if (imgCursor != null) {
            // moveToNext from the initial position lands on the first row, so no separate
            // moveToFirst is needed.
            for (int i = 1; imgCursor.moveToNext() && (maxCount < 0 || i <= maxCount); i++) {
                dataList.add(imgCursor.getString(imgCursor.getColumnIndexOrThrow("_data")));
            }
            imgCursor.close();
        }
        return dataList;

    }

    /**
     * 获取所有的照片,按新到旧排序
     */
    public static ArrayList<String> queryAllPhoto(Context context, int maxCount) {
        // Same counting rule as queryPhoto, but over every image with no bucket filter.
        ArrayList<String> dataList = new ArrayList<String>();
        Cursor imgCursor = context.getContentResolver().query(MEDIA_STORE_CONTENT_URI, PHOTOS_PROJECTION, null, null,
                PHOTOS_ORDER_BY);
        if (imgCursor != null) {
            for (int i = 1; imgCursor.moveToNext() && (maxCount < 0 || i <= maxCount); i++) {
                dataList.add(imgCursor.getString(imgCursor.getColumnIndexOrThrow("_data")));
            }
            imgCursor.close();
        }
        return dataList;
    }

    /**
     * 获取指定 Uri 的所有照片 游标
     */
    public static Cursor openPhotosCursor(Context context, Uri uri) {
        // Returns an open cursor, or null; the caller must close it.
        return context.getContentResolver().query(uri, PHOTOS_PROJECTION, null, null, PHOTOS_ORDER_BY);

    }

    /**
     * 根据图片id获取缩略图
     */
    public static String getThumbnailPathByImageId(Context context, String imageId) {
        // Stays null for a null or empty id, or when no thumbnail row matches.
        String path = null;
        if (!TextUtils.isEmpty(imageId)) {
            String[] projection = new String[]{MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID,
                    MediaStore.Images.Media.DATA};
            // Only the first matching thumbnail row is read, for its "_data" path.
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                    projection, "image_id=?", new String[]{imageId}, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndex("_data"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the cursor even if reading the column throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return path;
    }
}
