/*
 * Runs an image-cropping screen. The static crop method finds the single instance by its
 * class-name tag, or creates one, and stores the callback, output path, size mode and source type
 * on it. It then either adds the fragment, so that onActivityCreated opens the picker, or opens
 * the picker at once. onActivityResult decodes the returned image into a bitmap and loads it into
 * the crop view. Submitting runs CropTask off the main thread, which writes the cropped region as
 * a JPEG to the output path and then reports onSuccess or onError to the callback.
 */
package com.valravia.education.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.baijiahulian.common.cropper.CropImageView;
import com.baijiahulian.common.permission.AppPermissions;
import com.valravia.education.R;
import com.valravia.education.common.AppConfig;
import com.valravia.education.utils.ImageUtils;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import rx.functions.Action1;

import util.fs.IOUtils;

public class CropImageFragment extends com.valravia.education.BaseFragment implements View.OnClickListener {

    private static final String TAG = "CropImageFragment";
    private CropImageView imageView;
    /**
     * File URI of the temporary capture target. It is named from picResultPath plus "temp" and the
     * current millisecond time. When the result carries no data URI, the image is read back from
     * its path.
     */
    private Uri picUri;
    /**
     * Destination file for the cropped JPEG; CropTask also returns it as its success result.
     */
    private String picResultPath;
    /**
     * When false the crop box is locked to a square; when true the user can resize it freely.
     */
    private boolean isBig;
    private Bitmap mBitmap;
    private ICropImage mCropImage;
    /**
     * Request codes given to startActivityForResult; onActivityResult handles both the same way.
     */
    private static final int CODE_PICK_PIC = 10003;
    private static final int CODE_TAKE_PIC = 10004;
    /**
     * Starting ratio applied before any image is loaded; 10:10 is a square box.
     */
    private static final int DEFAULT_ASPECT_RATIO_VALUES = 10;
    /**
     * Blocks a second CropTask while one is still running; onPostExecute clears it.
     */
    private boolean isCropping = false;
    private int mType;
    /**
     * Values for mType; any value other than TYPE_CHOOSE_FROM_ALBUM takes the camera path.
     */
    public final static int TYPE_CHOOSE_FROM_CAMERA = 1;
    public final static int TYPE_CHOOSE_FROM_ALBUM = 2;

    /**
     * Host-supplied listener; every finished crop, cancel or redo tap is reported through one of
     * these, and this class only ever passes 0 to onError.
     */
    public interface ICropImage {
        void onSuccess();

        void onCancel();

        void onError(int errorCode);

        void onRedo();
    }


    /**
     * Does nothing when l is null. Repeated calls reuse the tagged instance and overwrite its
     * fields. For example, path "/x/a.jpg" at time 123 gives the temp file "/x/a.jpgtemp123". A
     * fragment that is not yet added opens the picker from onActivityCreated once the add commits.
     * An already added one opens it here, because onActivityCreated will not run again.
     */
    public static void crop(FragmentActivity activity, ICropImage l, int contentId, String path, boolean isBig, int type) {
        if (l != null) {
            CropImageFragment f = (CropImageFragment) activity.getSupportFragmentManager().findFragmentByTag(CropImageFragment.class.getName());
            if (f == null)
                f = new CropImageFragment();
            f.mCropImage = l;
            f.picResultPath = path;
            f.isBig = isBig;
            f.mType = type;
            String temp_pic = f.picResultPath + "temp" + System.currentTimeMillis();
            File temp_file = new File(temp_pic);
            // Removes any leftover file with the same name so the camera writes into a fresh file.
            if (temp_file.exists()) temp_file.delete();
            f.picUri = Uri.fromFile(temp_file);

            Uri imageUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri  = FileProvider.getUriForFile(activity,"com.valravia.education.fileProvider", temp_file);
            } else {
                imageUri = Uri.fromFile(temp_file);
            }

            FragmentTransaction trx = activity.getSupportFragmentManager().beginTransaction();
            if (!f.isAdded()) {
                trx.add(contentId, f, CropImageFragment.class.getName());
            } else {
                if (f.mType == TYPE_CHOOSE_FROM_ALBUM) {  // 从相册选取
                    Intent pickIntent = new Intent();
                    pickIntent.setType("image/jpeg");
                    pickIntent.setAction(Intent.ACTION_GET_CONTENT);
                    pickIntent.putExtra("return-data", false);
                    f.startActivityForResult(pickIntent, CODE_PICK_PIC);
                } else { // 拍照
                    Intent takePictureFromCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    takePictureFromCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    f.startActivityForResult(takePictureFromCameraIntent, CODE_TAKE_PIC);
                }
            }
            // commitAllowingStateLoss lets this run even after the activity has saved its state,
            // at the cost that the show may be lost if the activity is restored.
            trx.show(f).commitAllowingStateLoss();
        }
    }

    /**
     * Hides rather than removes, so the instance and its fields stay available for the next crop
     * call; returns true only when a visible instance was hidden.
     */
    public static boolean dismiss(FragmentActivity activity) {
        boolean dismiss = false;
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(CropImageFragment.class.getName());
        if (f != null && !f.isHidden()) {
            FragmentTransaction trx = activity.getSupportFragmentManager().beginTransaction();
            trx.hide(f).commitAllowingStateLoss();
            dismiss = true;
        }
        return dismiss;
    }

    /**
     * Offers camera or album. Each choice first requests its runtime permission and shows a toast
     * if it is denied. Closing the dialog without tapping an item reports onCancel.
     */
    private void showChoice() {
        new BJDialog.Builder(getActivity())
                .setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS)
                .setButtons(new String[]{"拍照", "选择手机中的照片"})
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        if (buttonIndex == 0) { // choose camera
                            AppPermissions.newPermissions(getActivity())
                                    .request(Manifest.permission.CAMERA)
                                    .subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean aBoolean) {
                                            if (aBoolean) {
                                                Intent takePictureFromCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                takePictureFromCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
                                                startActivityForResult(takePictureFromCameraIntent, CODE_PICK_PIC);
                                            } else {
                                                BJToast.makeToastAndShow(R.string.common_permission_camera);
                                            }
                                        }
                                    });
                        } else if (buttonIndex == 1) { // choose album
                            AppPermissions.newPermissions(getActivity())
                                    .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean aBoolean) {
                                            if (aBoolean) {
                                                Intent pickIntent = new Intent();
                                                pickIntent.setType("image/jpeg");
                                                pickIntent.setAction(Intent.ACTION_GET_CONTENT);
                                                pickIntent.putExtra("return-data", false);
                                                startActivityForResult(pickIntent, CODE_PICK_PIC);
                                            } else {
                                                BJToast.makeToastAndShow(R.string.common_permission_sd_card);
                                            }
                                        }
                                    });
                        }
                        return false;
                    }
                })
                .setDismissListener(new BJDialog.OnDismiss() {
                    @Override
                    public void onDismiss(boolean isClickBtn) {
                        if (!isClickBtn)
                            mCropImage.onCancel();
                    }
                }).build().show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crop_image, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The initial square ratio holds until setBitmap applies the size mode.
        imageView = (CropImageView) getView().findViewById(R.id.crop_image);
        imageView.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUES, DEFAULT_ASPECT_RATIO_VALUES);
        View rotateBtn = getView().findViewById(R.id.btn_rotate);
        rotateBtn.setOnClickListener(this);
        View submitBtn = getView().findViewById(R.id.btn_submit);
        submitBtn.setOnClickListener(this);
        View cancelBtn = getView().findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(this);

        // Restores the saved fields before the picker launch below, so a recreated fragment reuses
        // its saved type and temp URI.
        if (savedInstanceState != null) { // restore state after the fragment was recreated
            this.onRestoreInstanceState(savedInstanceState);
        }

        // This launch runs every time the activity is created, including after recreation.
        if (mType == TYPE_CHOOSE_FROM_ALBUM) { // choose from album
            Intent pickIntent = new Intent();
            pickIntent.setType("image/jpeg");
            pickIntent.setAction(Intent.ACTION_GET_CONTENT);
            pickIntent.putExtra("return-data", false);
            startActivityForResult(pickIntent, CODE_PICK_PIC);
        } else { // choose from camera
            Intent takePictureFromCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri outputUri = picUri;
            // Same N+ content-URI conversion as in crop. picUri itself stays a file URI so its
            // path can be read after the photo is taken.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                outputUri = FileProvider.getUriForFile(getActivity(), "com.valravia.education.fileProvider", new File(picUri.getPath()));
            }
            takePictureFromCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            startActivityForResult(takePictureFromCameraIntent, CODE_PICK_PIC);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Drops the bitmap from the view while hidden so the image is not kept on screen memory
        // between crops.
        if (hidden && imageView != null) {
            imageView.setImageBitmap(null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState");

        // The callback is not saved, so after recreation mCropImage stays null until crop sets it
        // again, and onActivityResult and onClick return early.
        outState.putParcelable("picUri", picUri);
        outState.putBoolean("isBig", isBig);
        outState.putString("picResultPath", picResultPath);
        outState.putInt("mType", mType);

        super.onSaveInstanceState(outState);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.d(TAG, "onRestoreInstanceState");

        picUri = savedInstanceState.getParcelable("picUri");
        isBig = savedInstanceState.getBoolean("isBig");
        picResultPath = savedInstanceState.getString("picResultPath");
        // Falls back to the current mType when the key is absent.
        mType = savedInstanceState.getInt("mType", mType);

        // If a bitmap was stored under "bitmap", it is shown again right away.
        mBitmap = savedInstanceState.getParcelable("bitmap");
        if (mBitmap != null) {
            Log.d(TAG, "has bitmap result, will set to image view");
            setBitmap(mBitmap);
        }
    }

    /**
     * Non-big mode locks a square box (100:100, the same as 1:1). Big mode unlocks the box and
     * only sets 1:1 as its starting shape.
     */
    private void setBitmap(Bitmap bt) {
        imageView.setImageBitmap(bt);
        if (!isBig) {
            imageView.setFixedAspectRatio(true);
            imageView.setAspectRatio(100, 100);
        } else {
            imageView.setFixedAspectRatio(false);
            imageView.setAspectRatio(1, 1);
        }

    }

    /**
     * Without a callback it shows a toast and stops. A cancel reports onCancel. Any other non-OK
     * code only shows a toast and logs, with no callback. On success the bitmap is decoded and
     * loaded into the crop view.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");

        if (mCropImage == null) {
            BJToast.makeToastAndShow(getActivity(), "加载图片失败");
            Log.e(TAG, "mCropImage is null");
            return;
        }

        if (resultCode == Activity.RESULT_CANCELED) {
            mCropImage.onCancel();
        } else if (resultCode != Activity.RESULT_OK) {//结果回调错误
            BJToast.makeToastAndShow(getActivity(), "加载图片失败");
            Log.e(TAG, "pick or take picture error, e:" + requestCode + ":" + resultCode);
        } else {//响应结果
            switch (requestCode) {
                // Falls through on purpose: camera and album results share one decoding path.
                case CODE_TAKE_PIC://拍照
                case CODE_PICK_PIC:
                    try {
                        // A returned data URI is resolved to a file path where possible. If the
                        // path comes back empty, the image is read from the content stream
                        // instead. With no data URI, the image is read from the temp file at
                        // picUri.
                        if (data != null && data.getData() != null) {
                            Uri _uri = data.getData();
                            String path = ImageUtils.getRealPathFromURI(getActivity(), _uri);
                            if(!TextUtils.isEmpty(path)) {
                                Log.d(TAG, "select from album uri:" + _uri.toString() + " get real path:" + path);
                                mBitmap = ImageUtils.getThumbnail(path, AppConfig.screenWidth, 0);
                            } else {
                                Log.d(TAG, "select from album uri:" + _uri.toString() + " get real path error, will read stream");
                                mBitmap = ImageUtils.getBitmapFromContent(getActivity(), _uri);
                            }
                        } else {
                            String picPath = picUri.getPath();
                            mBitmap = ImageUtils.getThumbnail(picPath, AppConfig.screenWidth, 0);
                        }
                        setBitmap(mBitmap);
                    } catch (OutOfMemoryError error) {
                        Log.e(TAG, "out of memory error when decode image from file");
                        BJToast.makeToastAndShow(getActivity(), "内存不足，无法加载图片");
                    }
                    break;

            }
        }
    }

    @Override
    public void onClick(View view) {
        if (mCropImage == null) {
            Log.e(TAG, "onCLick mCropImage is null");
            return;
        }

        if (view.getId() == R.id.btn_submit) {
            // Ignores repeated submit taps until the running task finishes.
            if (!isCropping) {
                isCropping = true;
                CropImageFragment.CropTask task = new CropImageFragment.CropTask();
                task.execute();
            }
        } else if (view.getId() == R.id.btn_rotate) {
            // Each tap turns the image 90 degrees, so four taps return it to the start.
            imageView.rotateImage(90);
        } else if (view.getId() == R.id.btn_cancel) {
            // Lets the host restart capture; this class does not reopen the picker itself.
            mCropImage.onRedo(); // 重拍
        }
    }


    /**
     * Shows a loading dialog, then crops, compresses and writes in the background. It returns
     * picResultPath on success or null on any failure, and onPostExecute maps that to onSuccess or
     * onError.
     */
    private class CropTask extends AsyncTask<Object, Integer, String> {

        LoadingDialog loading;

        @Override
        protected void onPreExecute() {
            loading = LoadingDialog.createLoadingDialog(getActivity(), true);
            loading.setLoadingText("正在处理...");
            loading.show();
        }

        @Override
        protected String doInBackground(Object... objs) {
            String s = null;
            byte[] data;
            try {
                // The cropped bitmap is taken from the view on the background thread.
                Bitmap bitmap = imageView.getCroppedImage();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // JPEG quality 40 of 100 keeps the written file small.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
                // The bytes are already in baos, so the cropped bitmap is freed before the file
                // write.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }

                data = baos.toByteArray();
            } catch (OutOfMemoryError oome) {
                Log.e(TAG, "crop image error, out of memory ", oome);
                return s;
            } catch (Exception e) {
                Log.e(TAG, "crop image error ", e);
                return s;
            }

            if (data != null) {
                FileOutputStream fos = null;
                try {
                    // Overwrites any existing file at picResultPath.
                    fos = new FileOutputStream(picResultPath);
                    ByteArrayInputStream bais = new ByteArrayInputStream(data);
                    IOUtils.writeToStream(fos, bais);
                    bais.close();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception ignored) {
                        }
                    }
                    return s;
                }
            }
            // Only reached when no step above returned early, so a non-null result means the crop
            // completed without error.
            s = picResultPath;

            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            loading.dismiss();
            // Cleared here so a later submit tap can start a new task.
            isCropping = false;
            if (result != null) {
                mCropImage.onSuccess();
            } else {
                mCropImage.onError(0);
            }
        }
    }
}
