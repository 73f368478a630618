/*
 * Manages the images attached to a post being written. The button opens the photo picker with the
 * current picks. onActivityResult rebuilds mUploadImages in picker order, keeps entries already
 * present and starts an upload for each new one, tagged with FROM plus its uri. onEventMainThread
 * matches a finished upload back by that tag and stores its id, which getUploadIds and
 * checkUploadFinish read for the publish step. onSaveInstanceState keeps the uris and ids in
 * parallel lists that createView restores, and picks, clears, restores and finished uploads each
 * notify the OnPhotoLoadListener.
 */
package com.valravia.social.ui.activity.feed;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalbevan.BitmapCache;
import com.valravia.social.R;
import com.valravia.social.common.EventModel;
import com.valravia.social.common.IntentCommonBuilder;
import com.valravia.social.manager.UploadFileManager;
import com.valravia.social.ui.activity.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The images attached to a thread or reply being written: picks them with the photo picker,
 * uploads each at once and keeps the storage ids that the publish request sends.
 */
public class ImageToolbarFragment extends BaseFragment {

    public interface OnPhotoLoadListener {
        /**
         * The images or their upload state changed.
         */
        void notifyChange();
    }

    /**
     * The limit passed to the picker through getPhotoIntent.
     */
    static final int MAX_COUNT = 9;
    /**
     * The request code matched in onActivityResult, so results of other requests are ignored.
     */
    static final int REQ_PHOTO = 0x51;
    /**
     * Prefix of each upload's tag. The rest of the tag is the uri's string form, so removing the
     * prefix and calling Uri.parse gives a uri that find can match by equality.
     */
    static final String FROM = "ImageToolbarFragment:";
    /**
     * Bundle keys of the two parallel lists; index i of each list belongs to the same image.
     */
    static final String URIS = "uris";
    static final String IDS = "ids";

    /**
     * An attached image; id stays null until its upload succeeded.
     */
    public static class UploadImage {
        public Uri uri;
        public String id;
    }

    /**
     * Null while no image is attached.
     */
    public List<UploadImage> mUploadImages;
    /**
     * The container the thumbnails are drawn into. It is null until createView runs, which is why
     * showImages checks it.
     */
    private ViewGroup mImageLayout;
    private OnPhotoLoadListener mListener;
    private final BitmapCache mCache = new BitmapCache();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_image_toolbar;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View view, Bundle savedInstanceState) {
        mImageLayout = (ViewGroup) view.findViewById(android.R.id.list);
        // A recreated toolbar takes back the images and upload ids that onSaveInstanceState kept.
        if (savedInstanceState != null && savedInstanceState.containsKey(URIS)) {
            // Read as parallel lists of equal length, as onSaveInstanceState wrote them; an id can
            // be null for an image whose upload had not finished.
            ArrayList<Uri> uris = savedInstanceState.getParcelableArrayList(URIS);
            ArrayList<String> ids = savedInstanceState.getStringArrayList(IDS);
            mUploadImages = new ArrayList<UploadImage>();
            for (int i = 0; i < uris.size(); i++) {
                UploadImage image = new UploadImage();
                image.uri = uris.get(i);
                image.id = ids.get(i);
                mUploadImages.add(image);
            }
            // Redraws and notifies, so the host sees the restored state just as it would after a
            // pick.
            showImages();
            notifyChange();
        }
        view.findViewById(android.R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current picks go to the picker so that it opens with them already checked.
                ArrayList<Uri> picked = new ArrayList<Uri>();
                if (mUploadImages != null) {
                    for (UploadImage image : mUploadImages) {
                        picked.add(image.uri);
                    }
                }
                startActivityForResult(IntentCommonBuilder.getPhotoIntent(picked, MAX_COUNT), REQ_PHOTO);
            }
        });
    }

    @Override
    public void init(Bundle savedInstanceState) {
        hiddenNavbar();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is saved while no image is attached, so createView's containsKey check fails and
        // mUploadImages stays null after a restore.
        if (mUploadImages != null) {
            ArrayList<Uri> uris = new ArrayList<Uri>();
            ArrayList<String> ids = new ArrayList<String>();
            for (UploadImage image : mUploadImages) {
                uris.add(image.uri);
                // A null id is stored as is and marks an upload that had not finished.
                ids.add(image.id);
            }
            outState.putParcelableArrayList(URIS, uris);
            outState.putStringArrayList(IDS, ids);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean isRegisterEvent() {
        return true;
    }

    public void setOnPhotoLoadListener(OnPhotoLoadListener listener) {
        mListener = listener;
    }

    /**
     * The storage ids of the images uploaded so far, in the order they were picked.
     */
    public List<String> getUploadIds() {
        // Images still uploading are left out, so the list can be shorter than mUploadImages; for
        // example, three picks with one upload done give one id.
        List<String> ids = new ArrayList<String>();
        if (mUploadImages != null) {
            for (UploadImage image : mUploadImages) {
                if (image.id != null) {
                    ids.add(image.id);
                }
            }
        }
        return ids;
    }

    /**
     * True when every attached image is uploaded.
     */
    public boolean checkUploadFinish() {
        // Null counts as finished. Otherwise every image needs an id; for example, 3 images with 2
        // ids give false.
        return mUploadImages == null || getUploadIds().size() == mUploadImages.size();
    }

    public void clear() {
        // Drops all images without cancelling uploads still running. Their later events are
        // ignored, because onEventMainThread returns when mUploadImages is null.
        mUploadImages = null;
        showImages();
        notifyChange();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only an OK result of this fragment's own picker request, so a cancel keeps the
        // current images.
        if (requestCode != REQ_PHOTO || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // The list is rebuilt from this selection alone, so an image missing from it is dropped.
        ArrayList<Uri> picked = data.getParcelableArrayListExtra("photo_selected");
        List<UploadImage> images = new ArrayList<UploadImage>();
        for (Uri uri : picked == null ? new ArrayList<Uri>() : picked) {
            // An image already attached keeps its entry and id and is not uploaded again.
            UploadImage image = find(uri);
            if (image == null) {
                image = new UploadImage();
                image.uri = uri;
                String path = getPath(uri);
                // A uri with no findable file path is skipped; it is neither shown nor uploaded.
                if (path == null) {
                    continue;
                }
                // The tag lets the result event be traced back to this image; its id stays null
                // until then.
                UploadFileManager.getInstance().uploadImage(FROM + uri, new File(path), null);
            }
            images.add(image);
        }
        // An empty pick becomes null, which keeps the rule that null means no images.
        mUploadImages = images.isEmpty() ? null : images;
        showImages();
        notifyChange();
    }

    public void onEventMainThread(EventModel.UploadImageEventModel event) {
        // Ignores events from other senders and events that arrive after clear.
        if (event.from == null || !event.from.startsWith(FROM) || mUploadImages == null) {
            return;
        }
        UploadImage image = find(Uri.parse(event.from.substring(FROM.length())));
        // Only resultCode 1 stores an id. A failed upload leaves id null, so checkUploadFinish
        // stays false until that image is removed.
        if (image != null && event.resultCode == 1) {
            image.id = String.valueOf(event.imageId);
            notifyChange();
        }
    }

    private UploadImage find(Uri uri) {
        if (mUploadImages != null) {
            for (UploadImage image : mUploadImages) {
                if (image.uri.equals(uri)) {
                    return image;
                }
            }
        }
        return null;
    }

    private String getPath(Uri uri) {
        // A file uri already carries the path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // For other uris, the media store's DATA column gives the file path; the result is null
        // when the query fails or finds no row.
        Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // Closed in finally, so the cursor is released even if reading it throws.
            cursor.close();
        }
    }

    private void showImages() {
        if (mImageLayout == null) {
            return;
        }
        // All thumbnails are rebuilt on each call rather than patched.
        mImageLayout.removeAllViews();
        if (mUploadImages != null) {
            for (UploadImage image : mUploadImages) {
                ImageView view = (ImageView) LayoutInflater.from(getContext())
                        .inflate(R.layout.item_toolbar_image_progress, mImageLayout, false);
                mCache.displayBmp(view, null, getPath(image.uri), new BitmapCache.ImageCallback() {
                    @Override
                    public void imageLoad(ImageView imageView, Bitmap bitmap, Object... related) {
                        imageView.setImageBitmap(bitmap);
                    }
                });
                mImageLayout.addView(view);
            }
        }
    }

    private void notifyChange() {
        if (mListener != null) {
            mListener.notifyChange();
        }
    }
}
