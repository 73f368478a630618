/*
 * Runs one pick-and-crop flow per launch. onCreate creates a cache file name and starts the camera
 * or the album picker. onActivityResult decodes the returned picture at reduced size, then either
 * shows a crop screen or writes the picture at once. Every exit goes through finishWith, which
 * writes the JPEG over the photo file and either sets the activity result or, for a cropForHelper
 * launch, hands the path to BJCommonImageCropHelper. The photo file, and the source URI once the
 * crop screen is up, survive recreation so the flow resumes where it was.
 */
package com.baijiahulian.common.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baijiahulian.common.cropperv2.BJCommonImageCropHelper;
import com.baijiahulian.common.cropperv2.ThemeConfig;
import com.baijiahulian.common.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Takes a picture with the camera or picks one from the album, lets the user crop it (to a fixed
 * aspect ratio, or not at all) and writes it as a JPEG. The caller gets RESULT_OK under request
 * code REQUEST_CODE with a CropItem under KEY_CROP_ITEM, or RESULT_CANCELED.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {
    /**
     * Callers match this code in their onActivityResult.
     */
    public static final int REQUEST_CODE = 9999;
    public static final String KEY_CROP_ITEM = "KEY_CROP_ITEM";

    private static final String EXTRA_CHOOSE_TYPE = "choose_type";
    private static final String EXTRA_CROP_TYPE = "crop_type";
    private static final String EXTRA_ASPECT_X = "aspect_x";
    private static final String EXTRA_ASPECT_Y = "aspect_y";
    private static final String EXTRA_THEME = "theme";
    private static final String EXTRA_FOR_HELPER = "for_helper";
    private static final String STATE_PHOTO = "photo";
    private static final String STATE_SOURCE = "source";
    /**
     * Request code of the inner camera or album pick, kept apart from the caller's REQUEST_CODE.
     */
    private static final int CODE_PICK = 1;
    /**
     * Limit for the longer side of a decoded picture, reached by halving in decode.
     */
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    public enum ChooseImageType {
        TYPE_CHOOSE_FROM_CAMERA,
        TYPE_CHOOSE_FROM_ALBUM
    }

    public enum CropImageType {
        /** The picture is returned as taken. */
        TYPE_CROP_IMAGE_NONE,
        /** The crop frame keeps the given aspect ratio. */
        TYPE_CROP_IMAGE_FIX
    }

    /**
     * The camera's output target, and also the file every result is written to, album picks
     * included.
     */
    private File mPhotoFile;
    /**
     * Where the decoded picture came from; it is saved only while the crop view is shown, so the
     * picture can be decoded again after recreation.
     */
    private Uri mSourceUri;
    private CropImageView mCropView;
    /**
     * True when the result goes to BJCommonImageCropHelper instead of setResult.
     */
    private boolean mForHelper;

    public static void crop(Activity activity, ChooseImageType chooseType, CropImageType cropType) {
        // Defaults to a 1:1 aspect ratio.
        crop(activity, chooseType, cropType, 1, 1);
    }

    public static void crop(Activity activity, ChooseImageType chooseType, CropImageType cropType, int aspectX, int aspectY) {
        activity.startActivityForResult(intent(activity, chooseType, cropType, aspectX, aspectY), REQUEST_CODE);
    }

    public static void crop(Fragment fragment, ChooseImageType chooseType, CropImageType cropType, int aspectX, int aspectY) {
        // The intent uses the fragment's activity, but the fragment starts it, so the fragment's
        // onActivityResult gets REQUEST_CODE.
        fragment.startActivityForResult(intent(fragment.getActivity(), chooseType, cropType, aspectX, aspectY), REQUEST_CODE);
    }

    /**
     * Starts the screen for BJCommonImageCropHelper, which gets the result instead of an activity.
     */
    public static void cropForHelper(Context context, CropImageType cropType, ThemeConfig theme) {
        // Always the album, with a fixed 1:1 aspect ratio when cropping.
        Intent intent = intent(context, ChooseImageType.TYPE_CHOOSE_FROM_ALBUM, cropType, 1, 1)
                .putExtra(EXTRA_THEME, theme).putExtra(EXTRA_FOR_HELPER, true);
        // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static Intent intent(Context context, ChooseImageType chooseType, CropImageType cropType, int aspectX, int aspectY) {
        return new Intent(context, CropImageActivity.class)
                .putExtra(EXTRA_CHOOSE_TYPE, chooseType)
                .putExtra(EXTRA_CROP_TYPE, cropType)
                .putExtra(EXTRA_ASPECT_X, aspectX)
                .putExtra(EXTRA_ASPECT_Y, aspectY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mForHelper = getIntent().getBooleanExtra(EXTRA_FOR_HELPER, false);
        // No new picker is started on recreation. If the crop screen was up, the picture is
        // decoded again from the saved URI. Otherwise the pick is still pending, and
        // onActivityResult will arrive with mPhotoFile restored.
        if (savedInstanceState != null) {
            mPhotoFile = (File) savedInstanceState.getSerializable(STATE_PHOTO);
            mSourceUri = savedInstanceState.getParcelable(STATE_SOURCE);
            if (mSourceUri != null) {
                Bitmap bitmap = decode(mSourceUri);
                if (bitmap == null) {
                    finishWith(null);
                } else {
                    showCropView(bitmap);
                }
            }
            return;
        }
        // From API 24, or with no external cache, the internal cache dir is used; the timestamp
        // gives each launch its own file name.
        File dir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N || getExternalCacheDir() == null
                ? getCacheDir() : getExternalCacheDir();
        mPhotoFile = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        Intent pick;
        if (getIntent().getSerializableExtra(EXTRA_CHOOSE_TYPE) == ChooseImageType.TYPE_CHOOSE_FROM_CAMERA) {
            pick = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri output = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", mPhotoFile)
                    : Uri.fromFile(mPhotoFile);
            pick.putExtra(MediaStore.EXTRA_OUTPUT, output);
            pick.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        }
        startActivityForResult(pick, CODE_PICK);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_PHOTO, mPhotoFile);
        // Null while the pick is still pending, so a restore never shows a crop view before a
        // picture exists.
        outState.putParcelable(STATE_SOURCE, mCropView != null ? mSourceUri : null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of any other request are ignored.
        if (requestCode != CODE_PICK) {
            return;
        }
        Bitmap bitmap = null;
        if (resultCode == RESULT_OK) {
            // An album result carries its URI. A camera result often carries no data, so the
            // picture is read back from the file the camera wrote.
            mSourceUri = data != null && data.getData() != null ? data.getData() : Uri.fromFile(mPhotoFile);
            bitmap = decode(mSourceUri);
        }
        // A cancelled pick and a picture that can't be decoded both cancel the flow.
        if (bitmap == null) {
            finishWith(null);
        } else if (getIntent().getSerializableExtra(EXTRA_CROP_TYPE) == CropImageType.TYPE_CROP_IMAGE_FIX) {
            showCropView(bitmap);
        } else {
            // Without cropping, the reduced bitmap is written as it is.
            finishWith(bitmap);
        }
    }

    private void showCropView(Bitmap bitmap) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mCropView = new CropImageView(this);
        // Always fixed here, since this view is only shown for TYPE_CROP_IMAGE_FIX, either
        // directly or on a restore.
        mCropView.setFixedAspectRatio(true);
        mCropView.setAspectRatio(getIntent().getIntExtra(EXTRA_ASPECT_X, 1), getIntent().getIntExtra(EXTRA_ASPECT_Y, 1));
        mCropView.setImageBitmap(bitmap);
        // Height 0 with weight 1 makes the crop view take all the height left above the button
        // bar.
        root.addView(mCropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        ThemeConfig theme = (ThemeConfig) getIntent().getSerializableExtra(EXTRA_THEME);
        // onClick relies on each button's id being its label's index: 0 cancels, 1 rotates, 2
        // confirms. The confirm text comes from the theme's string resource when that is non-zero.
        String[] labels = {"取消", "旋转", theme != null && theme.getTitlebarRightButtonText() != 0
                ? getString(theme.getTitlebarRightButtonText()) : "确定"};
        for (int i = 0; i < labels.length; i++) {
            Button button = new Button(this);
            button.setText(labels[i]);
            button.setId(i);
            button.setOnClickListener(this);
            bar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        if (theme != null && theme.getMainElementsColor() != 0) {
            bar.setBackgroundColor(theme.getMainElementsColor());
        }
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == 0) {
            finishWith(null);
        } else if (v.getId() == 1) {
            // Each tap turns the picture a further 90 degrees.
            mCropView.rotateImage(90);
        } else {
            // Only the part inside the frame is written.
            finishWith(mCropView.getCroppedImage());
        }
    }

    /**
     * Decodes the picture, halved until its longer side is at most MAX_SIDE.
     */
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // This first pass only fills outWidth and outHeight and returns no bitmap.
            read(uri, options);
            options.inSampleSize = 1;
            // Doubles the sample size until the longer side fits: a 4000x3000 photo goes through 1
            // (4000), 2 (2000) and 4 (1000), and decodes at 1000x750. If the size can't be read,
            // outWidth is -1, so the loop stops at 1 and the second pass returns null.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            // The stream is opened again, because the first pass consumed it.
            return read(uri, options);
        } catch (IOException | OutOfMemoryError e) {
            e.printStackTrace();
            // An unreadable URI, or a picture too big for memory, reads as no picture.
            return null;
        }
    }

    private Bitmap read(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            // Closed even when decoding throws.
            IOUtils.closeSilently(in);
        }
    }

    /**
     * Writes bitmap over the photo file and returns it; a null bitmap (or a failed write) cancels.
     */
    private void finishWith(Bitmap bitmap) {
        String path = null;
        // Written at JPEG quality 80; path stays null if the file can't be opened.
        if (bitmap != null) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(mPhotoFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
                path = mPhotoFile.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IOUtils.closeSilently(out);
            }
        }
        // A helper launch hands back the path, null meaning no picture, instead of setting a
        // result.
        if (mForHelper) {
            BJCommonImageCropHelper.deliver(path);
        } else if (path != null) {
            // The width and height are those of the written bitmap, after any reduction and crop.
            setResult(RESULT_OK, new Intent().putExtra(KEY_CROP_ITEM, new CropItem(path, bitmap.getWidth(), bitmap.getHeight())));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
