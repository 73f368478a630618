/*
 * Lets the user pick a photo from the gallery or take one with the camera, shows it in a crop view
 * and returns a JPEG of the cropped area to the caller. The static launch helpers clear the shared
 * static fields `choosen` and `selectedPhotoPath` and start this activity for `CHOOSE_IMAGE`;
 * `onCreate` reads the "type" extra and opens the gallery or camera. `onActivityResult` resolves
 * the returned image to a path or stream and loads it into the crop view through
 * `pickedWithFilePath` and `pickedWithBitmap`. `OnUseClicked` compresses the crop on a worker
 * thread, writes it to the image disc cache and finishes with the cache path, key and size.
 */
package com.valravia.education.ui.activitys.person;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.common.AppConfig;
import com.valravia.education.views.RectangleImageView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.data.Common;

import util.misc.BJUtils;
import util.misc.BitmapUtils;
import util.misc.StorageUtils;

public class RectangleImageActivity extends BaseActivity {

	/**
	 * Request code passed by every launch helper to `startActivityForResult`, so the caller's
	 * `onActivityResult` can recognise the image result from this screen.
	 */
	public static final int CHOOSE_IMAGE = 110; // 当使用startActivityForResult打开activity时，设置为此方法
	// 编辑界面设置
	private RectangleImageView mCropView = null;
	private TextView mButtonUse = null;

	/**
	 * Bitmap currently shown in the crop view; set from the gallery, camera or memory path and
	 * replaced whenever a new image is picked.
	 */
	private Bitmap mSourceImage = null;

	// 图片压缩比例
	private int mQuality = 40; // 0-100, 数字越大，质量越好，图片越大
	/**
	 * Shared by all instances because it is static: the launch helpers set it to false, and the
	 * next `onCreate` opens the picker and sets it back to true, so a re-created activity does not
	 * reopen the picker.
	 */
	static boolean choosen = true; // 是否拍照或者选择照片
	/**
	 * Static, so a path chosen in `onActivityResult` is still there when the activity is
	 * re-created in the same process; `onCreate` then reloads the image from it instead of
	 * reopening the picker.
	 */
	static String selectedPhotoPath = null;// 图片Path

	// 启动界面类型参数
	public static final int RECTANGLE_IMAGE_FROM_ALBUM = 9000;
	/**
	 * The album and camera values are also the request codes for the gallery and camera intents,
	 * which is how `onActivityResult` tells the two results apart.
	 */
	public static final int RECTANGLE_IMAGE_FROM_CAMERA = 9001;
	public static final int RECTANGLE_IMAGE_FROM_MEMORY = 9002;

	private TextView mBtnReselect;

	/**
	 * File Uri of the camera's output file; kept in the saved instance state and used as a
	 * fallback when the camera result carries no data Uri.
	 */
	static Uri mCaptureImageOutputFileUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rectangle_image);
		mCropView = (RectangleImageView) findViewById(R.id.view359);
		mButtonUse = (TextView) findViewById(R.id.view310);
		mBtnReselect = (TextView) findViewById(R.id.view55);
		// The use button stays disabled until `pickedWithBitmap` has put an image into the crop
		// view.
		mButtonUse.setEnabled(false);
        // A crop_type of 0 calls `resetCropBorder(0)`; any other value, for example 1, calls
        // `resetCropBorder(-4)`.
        int crop_type = getIntent().getIntExtra("crop_type", 0);
        if (crop_type == 0) { //裁剪
            mCropView.resetCropBorder(0);
        } else { //直接发送
            mCropView.resetCropBorder(-4);
        }
		// JPEG quality for `OnUseClicked`; it falls back to 40 when the launcher passed no
		// "quality" extra.
		mQuality = getIntent().getIntExtra("quality", 40);//图片质量
		int type = getIntent().getIntExtra("type", RECTANGLE_IMAGE_FROM_ALBUM);
		// The picker is opened only on the first creation after a launch helper ran; a later
		// re-creation falls through to the saved-path branch instead.
		if (!choosen) {
			choosen = true;
			// 是从其它界面打开编辑图片
			if (type == RECTANGLE_IMAGE_FROM_ALBUM) {
				mButtonUse.setEnabled(false);
				doPickAlbumPhoto();

			} else if (type == RECTANGLE_IMAGE_FROM_CAMERA) {
				mButtonUse.setEnabled(false);
				doPickCameraPhoto();

			} else if (type == RECTANGLE_IMAGE_FROM_MEMORY) {
				// The memory type expects the caller to put a Bitmap under the "mSourceImage"
				// extra; the image is shown at once, so the use button is enabled without any
				// picker.
				mSourceImage = (Bitmap) getIntent().getExtras().get("mSourceImage");
				mCropView.setImageBitmap(mSourceImage);
				mButtonUse.setEnabled(true);
			}
		} else if (selectedPhotoPath != null) {
			// Re-creation after a photo was already chosen: the image is decoded again from the
			// shared path, because the crop view's bitmap is not kept across re-creation.
			pickedWithFilePath(selectedPhotoPath);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after every finish, including the cancel and error paths, so the closing animation
		// is the same each time.
		overridePendingTransition(R.anim.in_fade, R.anim.out_top_to_bottom);
	}

	/**
	 * 取消按钮事件
	 * 
	 * @param view
	 */
	public void OnCancelClicked(View view) {
		// Reselect: clears the shared path so `doPickCameraPhoto` will create a new output file,
		// then reopens the same source. The type default here is 0, which matches neither branch,
		// and the memory type reopens nothing.
		mCropView.setVisibility(View.VISIBLE);
		selectedPhotoPath = null;
		int type = getIntent().getIntExtra("type", 0);
		if (type == RECTANGLE_IMAGE_FROM_ALBUM) {
			doPickAlbumPhoto();
		} else if (type == RECTANGLE_IMAGE_FROM_CAMERA) {
			doPickCameraPhoto();
		}
	}

	/**
	 * 设置图片质量，0～100
	 * 
	 * @param quality
	 */
	public void setQuality(int quality) {
		mQuality = quality;
	}

	/**
	 * 按下返回键会触发这个函数
	 */
	@Override
	public void onBackPressed() {
		// The result is set before the back handling finishes the activity, so the caller always
		// sees a cancel when the user backs out.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	/**
	 * 按下“使用照片”按钮事件
	 * 
	 * @param view
	 */
	public void OnUseClicked(View view) {
		// 禁止多次点击
		mButtonUse.setEnabled(false);

		// 更新头像，保存文件，获取文件路径
		final Bitmap cropedBitmap = mCropView.getCroppedImage();

		// The later steps run only when the crop view returned a bitmap; if it is null, the use
		// button stays disabled and nothing else happens.
		if (cropedBitmap != null) {
			final LoadingDialog loading = LoadingDialog.createLoadingDialog(this, true);
			loading.setLoadingText("正在处理数据...");
			loading.show();

			// The compression and the file write run on a worker thread; the result is set back on
			// the UI thread through `runOnUiThread`.
			new Thread(new Runnable() {

				@Override
				public void run() {
					// 把Bitmap压缩成字节数组
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// `mQuality` is the JPEG quality from 0 to 100; the default of 40 trades image
					// quality for a smaller file.
					cropedBitmap.compress(Bitmap.CompressFormat.JPEG, mQuality, baos);
					final byte[] data = baos.toByteArray();
					// A random string serves as the cache key for `writeToFile` and is returned to
					// the caller as "img_url".
					final String fileurl = BJUtils.generateRandomStr();
					// The size is read before `recycle()` frees the bitmap's pixels, so the caller
					// gets the size of the cropped image.
					final int height = cropedBitmap.getHeight();
					final int width = cropedBitmap.getWidth();
					if ((cropedBitmap != null) && (cropedBitmap.isRecycled() == false)) {
						cropedBitmap.recycle();
					}

					// 把文件内容保存到缓存
					final String filepath = Common.GetSingletonsInstance().mFileManager.getImageDiscCacheAware().writeToFile(fileurl,
							data);
					// 返回到起始界面
					RectangleImageActivity.this.runOnUiThread(new Runnable() {
						// Runs on the UI thread: it closes the loading dialog, returns the cache
						// path, key, height and width with RESULT_OK, and finishes.
						public void run() {
							// 隐藏加载框
							loading.cancel();
							// 返回图片结果
							Intent intent = new Intent();
							intent.putExtra("img_croped", filepath);
							intent.putExtra("img_url", fileurl);
							intent.putExtra("height", height);
							intent.putExtra("width", width);
							RectangleImageActivity.this.setResult(RESULT_OK, intent);
							RectangleImageActivity.this.finish();
						}

					});
				}

			}).start(); // 在后台线程处理，防止阻塞界面
		}
	}

	/**
	 * 打开相册或者照相编辑界面
	 * 
	 * @param context
	 */
	@Deprecated
	@SuppressWarnings("deprecation")
	public static final void launch(final Activity context) {
	    // Older entry point; always uses crop type 0.
	    launch(context, 0);
	}

    /**
     * 打开相册或者照相编辑界面
     *
     * @param context
     */
    @Deprecated
    @SuppressWarnings("deprecation")
    public static final void launch(final Activity context, final int crop_type) {
        // Shows a two-item dialog: index 0 opens the camera and index 1 opens the gallery, each
        // with the given crop type.
        new BJDialog.Builder(context).setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS).setButtons(new String[] { "拍照", "选择手机中的照片" })
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText textview) {
                        Intent intent = new Intent();
                        intent.setClass(context, RectangleImageActivity.class);
                        intent.putExtra("invoker", context.hashCode());
                        // Resets the shared static state before starting, so that `onCreate` opens
                        // the chosen picker instead of reloading an old path.
                        choosen = false;
                        selectedPhotoPath = null;
                        if (buttonIndex == 0) {
                            intent.putExtra("type", RECTANGLE_IMAGE_FROM_CAMERA);
                        } else if (buttonIndex == 1) {
                            intent.putExtra("type", RECTANGLE_IMAGE_FROM_ALBUM);
                        }
                        intent.putExtra("crop_type", crop_type);
                        context.startActivityForResult(intent, CHOOSE_IMAGE);
                        return false;
                    }
                }).build().show();
    }

    /**
     * 拍照
     *
     * @param context
     */
    public static final void launchCamera(final Activity context, final int crop_type) {
        // Opens the camera directly, with no choice dialog.
        Intent intent = new Intent();
        intent.setClass(context, RectangleImageActivity.class);
        intent.putExtra("invoker", context.hashCode());
        choosen = false;
        selectedPhotoPath = null;
        intent.putExtra("type", RECTANGLE_IMAGE_FROM_CAMERA);
        intent.putExtra("crop_type", crop_type);
        context.startActivityForResult(intent, RectangleImageActivity.CHOOSE_IMAGE);
    }

    /**
     * 打开相册、照相编辑界面
     *
     * @param context
     */
    public static final void launchFromAlbumOrCamera(final Activity context, final int type) {
        // Uses crop type 0; quality falls back to the default of 40 because no "quality" extra is
        // set.
        launchFromAlbumOrCamera(context, type, 0);
    }

    /**
     * 打开相册、照相编辑界面
     *
     * @param context
     * @param type RECTANGLE_IMAGE_FROM_ALBUM 相册、RECTANGLE_IMAGE_FROM_CAMERA 拍照
     */
    public static final void launchFromAlbumOrCamera(final Activity context, final int type, final int cropType) {
        Intent intent = new Intent();
        intent.setClass(context, RectangleImageActivity.class);
        intent.putExtra("invoker", context.hashCode());
        intent.putExtra("source", false);
        choosen = false;
        selectedPhotoPath = null;
        intent.putExtra("type", type);
        intent.putExtra("crop_type", cropType);
        context.startActivityForResult(intent, RectangleImageActivity.CHOOSE_IMAGE);
    }

    /**
     * 打开相册、照相编辑界面，可自定义图片质量
     */
    public static final void launchFromAlbumOrCamera(final Activity context, final int type, final int crop_type, final int quality) {
        Intent intent = new Intent();
        intent.setClass(context, RectangleImageActivity.class);
        intent.putExtra("invoker", context.hashCode());
        choosen = false;
        selectedPhotoPath = null;
        intent.putExtra("type", type);
        intent.putExtra("crop_type", crop_type);
        // Read in `onCreate` as the JPEG quality for the cropped result.
        intent.putExtra("quality", quality);
        context.startActivityForResult(intent, RectangleImageActivity.CHOOSE_IMAGE);
    }

    /**
     * 打开相册、照相编辑界面，可自定义图片质量
     */
    public static final void launchFromAlbumOrCamera(final Fragment fragment, final int type, final int crop_type, final int quality) {
        Intent intent = new Intent();
        // Builds the intent from the fragment's activity but starts it through the fragment, so
        // Android delivers the result to the fragment's `onActivityResult`.
        intent.setClass(fragment.getActivity(), RectangleImageActivity.class);
        intent.putExtra("invoker", fragment.getActivity().hashCode());
        choosen = false;
        selectedPhotoPath = null;
        intent.putExtra("type", type);
        intent.putExtra("crop_type", crop_type);
        intent.putExtra("quality", quality);
        fragment.startActivityForResult(intent, RectangleImageActivity.CHOOSE_IMAGE);
    }

	/**
	 * 打开系统的图片选择界面
	 */
	private void doPickAlbumPhoto1() {
		try {
			mBtnReselect.setBackgroundResource(R.drawable.btn_reselect);
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, RECTANGLE_IMAGE_FROM_ALBUM);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void doPickAlbumPhoto() {
		// The media file must be creatable before the gallery opens; if storage is unavailable,
		// the activity shows a toast and finishes with RESULT_CANCELED.
		File file = getOutputMediaFile();
		if (null == file) {
			Toast.makeText(RectangleImageActivity.this, "手机内存或SD卡不可用，无法拍摄图片", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
		} else {
			mBtnReselect.setText("重选");
			Intent intent = new Intent();
			/* 开启Pictures画面Type设定为image */
			intent.setType("image/*");
			/* 使用Intent.ACTION_GET_CONTENT这个Action */
			intent.setAction(Intent.ACTION_GET_CONTENT);

			/* 取得相片后返回本画面 */
			startActivityForResult(intent, RECTANGLE_IMAGE_FROM_ALBUM);
		}
	}

	/**
	 * 打开照相机
	 */
	private void doPickCameraPhoto() {
		// Skipped when a path is already known, so the camera does not open again over a chosen
		// photo; `OnCancelClicked` clears the path first.
		if (selectedPhotoPath == null) {
			File file = getOutputMediaFile();
			if (null == file) {
				Toast.makeText(RectangleImageActivity.this, "手机内存或SD卡不可用，无法拍摄图片", Toast.LENGTH_SHORT).show();
				setResult(RESULT_CANCELED);
				finish();
			} else {
				// The plain file Uri is kept for resolving the path later. From API 24 on, the
				// camera gets a FileProvider content Uri, because Android rejects file Uris passed
				// to other apps from that version.
				mCaptureImageOutputFileUri = Uri.fromFile(file);
				Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                        FileProvider.getUriForFile(this, "com.valravia.education.fileProvider", file) :
                        Uri.fromFile(file);
				// Starting the capture intent can throw a RuntimeException, such as
				// ActivityNotFoundException when no camera app is present; a toast is shown and
				// the activity stays open.
				try {
					mBtnReselect.setText("重拍");
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent, RECTANGLE_IMAGE_FROM_CAMERA);
				} catch (RuntimeException e) {
					e.printStackTrace();
					Toast.makeText(RectangleImageActivity.this, "照相机不可用", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The output Uri is saved because the activity may be destroyed while the camera app is in
		// front.
		outState.putParcelable("mCaptureImageOutputFileUri", mCaptureImageOutputFileUri);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restores the Uri before `onActivityResult` runs, because the camera branch there falls
		// back to it.
		mCaptureImageOutputFileUri = savedInstanceState.getParcelable("mCaptureImageOutputFileUri");
		String selectedImagePath = null;
		// Reloads the captured photo after re-creation, only for the camera type. If no Uri was
		// saved, the path is null and pickedWithFilePath shows a toast and finishes.
		if (getIntent().getIntExtra("type", RECTANGLE_IMAGE_FROM_ALBUM) == RECTANGLE_IMAGE_FROM_CAMERA) {
			selectedImagePath = getFilePathFromUri(mCaptureImageOutputFileUri);
			pickedWithFilePath(selectedImagePath);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * @return 返回用于存储照片的本地文件
	 */
	@SuppressLint("SimpleDateFormat")
	public static File getOutputMediaFile() {
		// 以应用名作为目录名字
		File mediaStorageDir = new File(StorageUtils.getCachePath() + File.separator + Environment.DIRECTORY_PICTURES, "ExampleStudio");
		// Stays null when the directory neither exists nor can be created, and callers treat null
		// as storage being unavailable.
		File mediaFile = null;
		if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {
			// 创建时间戳命名文件
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			// Files are named IMG_ plus a yyyyMMdd_HHmmss timestamp. Two calls in the same second
			// give the same name; `createNewFile` then returns false without throwing, so the
			// existing file is returned.
			mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
			try {
				mediaFile.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception from creating the file turns the result into null.
				mediaFile = null;
			}
		}
		return mediaFile;
	}

	/**
	 * 获取图片路径
	 * 
	 * @param uri
	 * @return
	 */
	protected String getFilePathFromUri(Uri uri) {
		// A file scheme gives the Uri's path directly, and a content scheme is looked up in the
		// "_data" column. A null Uri, any other scheme or a null cursor returns null.
		String selectedImagePath = null;

		if (null != uri) {
			String scheme = uri.getScheme();
			if ("file".equalsIgnoreCase(scheme)) {
				selectedImagePath = uri.getPath();
			} else if ("content".equalsIgnoreCase(scheme)) {
				Cursor cursor = null;
				String[] filePathColumn = { "_data" };
				try {
					// Before Honeycomb the query goes through the activity-managed `managedQuery`;
					// later versions use the content resolver, and the finally block closes the
					// cursor.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						cursor = managedQuery(uri, filePathColumn, null, null, null);
					} else {
						cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
					}
					if (null != cursor) {
						// Reads the column from the first row only.
						cursor.moveToFirst();
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						selectedImagePath = cursor.getString(columnIndex);
					}
				} finally {
					if (null != cursor) {
						cursor.close();
					}
				}
			}
		}

		return selectedImagePath;
	}

	/**
	 * 获取图片后执行的事件
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK loads an image and only RESULT_CANCELED closes the screen; any other
		// result code leaves the activity as it is.
		if (resultCode == RESULT_OK) {
			Bitmap image = null;
			if (requestCode == RECTANGLE_IMAGE_FROM_ALBUM) {
				// 处理获取图片
				if (null != data) {
					Uri uri = data.getData();
					// Before KitKat the gallery Uri is turned into a file path. From KitKat on the
					// image is streamed through the content resolver, so no path is needed, and it
					// is decoded using the screen width and height.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
						selectedPhotoPath = getFilePathFromUri(uri);
						pickedWithFilePath(selectedPhotoPath);
					} else {
						InputStream is = null;
						try {
							is = getContentResolver().openInputStream(uri);
							image = BitmapUtils.decodeStream(is, AppConfig.screenWidth, AppConfig.screenHeight);
							pickedWithBitmap(image);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							Toast.makeText(RectangleImageActivity.this, "该照片不存在", Toast.LENGTH_SHORT).show();
							finish();
						} catch (NullPointerException e) {
							e.printStackTrace();
							finish();
						} finally {
							if (null != is) {
								try {
									is.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}

						}
					}
				}
			} else if (requestCode == RECTANGLE_IMAGE_FROM_CAMERA) {
				// 处理获取照片
				Uri uri = null;
				// The camera may return no data Uri when EXTRA_OUTPUT was given, so the saved
				// output Uri is used instead.
				if (null != data) {
					uri = data.getData();
				}

				if (null == uri) {
					uri = mCaptureImageOutputFileUri;
				}

				selectedPhotoPath = getFilePathFromUri(uri);

				pickedWithFilePath(selectedPhotoPath);
			}
		} else if (resultCode == RESULT_CANCELED) {
			// A cancel in the gallery or camera ends this screen too, passing the cancel on to the
			// caller.
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * 选择完相册或照相后执行事件，并根据图片大小采样图片，防止发生OOM
	 * 
	 * @param selectedImagePath
	 */
	protected void pickedWithFilePath(String selectedImagePath) {
		// Decodes using the screen width and height; a null bitmap, from a null path or a missing
		// file, shows a toast and finishes.
		Bitmap bm = BitmapUtils.decodeFile(selectedImagePath, AppConfig.screenWidth, AppConfig.screenHeight, true);
		if (null != bm) {
			pickedWithBitmap(bm);
		} else {
			Toast.makeText(RectangleImageActivity.this, "该照片不存在", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	protected void pickedWithBitmap(Bitmap image) {
		// A null image is ignored, so the use button keeps its previous state.
		if (null != image) {
			mSourceImage = image;
			mCropView.setImageBitmap(mSourceImage);
			mButtonUse.setEnabled(true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
