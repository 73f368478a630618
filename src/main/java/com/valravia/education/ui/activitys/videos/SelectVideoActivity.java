/*
 * Lets the user record or pick one video, then give it a name, one of four categories and up to
 * ten tags, and hands all of it back to the calling activity as a result Intent. The static launch
 * shows a chooser, requests permissions and starts this activity with a type extra. onCreate then
 * immediately starts the camera or album picker, and onActivityResult stores the chosen URI in
 * mSelectedVideoUri. onUploadVideoClick validates the form and, on a worker thread, may write a
 * thumbnail before returning. The URI, category and tag set survive recreation through
 * onSaveInstanceState, so the picker is not started twice.
 */
package com.valravia.education.ui.activitys.videos;

import android.Manifest;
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
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.baijiahulian.common.permission.AppPermissions;
import com.valravia.education.BaseActivity;
import com.valravia.education.MyApplication;
import com.valravia.education.R;
import com.valravia.education.utils.image.DiscreteManagerUtils;
import com.valravia.education.views.TagPannelView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

import me.data.Common;

import rx.functions.Action1;

import util.misc.BJUtils;
import util.misc.MediaFile;
import util.misc.StorageUtils;

public class SelectVideoActivity extends BaseActivity implements TagPannelView.OnTagItemClickListener {
    /**
     * CHOOSE_VIDEO_FROM_CAMERA and CHOOSE_VIDEO_FROM_ALBUM serve both as values of the "type"
     * extra and as request codes for the system pickers started here. CHOOSE_VIDEO is the request
     * code the caller's activity sees from launch.
     */
    public static final int CHOOSE_VIDEO_FROM_CAMERA = 2000;
    public static final int CHOOSE_VIDEO_FROM_ALBUM = 2001;
    public static final int CHOOSE_VIDEO = 200;

    private Uri mSelectedVideoUri = null;
    /**
     * Index into the four category labels shown by onTypeClick. It stays -1 until one is chosen,
     * and onUploadVideoClick refuses to continue while it is negative.
     */
    private int mType = -1;
    private String mTypeName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_video);
        initNavigationbar(this);
        setBack();
        mNavigationbar.setCenterString("上传视频");

        this.mTagEdit = (EditText) this.findViewById(R.id.edittext);
        // The add_tag button is enabled whenever the field is non-empty, including whitespace-only
        // text, which onAddTagClick then rejects on its own.
        this.mTagEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(SelectVideoActivity.this.mTagEdit.getText())) {
                    SelectVideoActivity.this.findViewById(R.id.add_tag).setEnabled(false);
                } else {
                    SelectVideoActivity.this.findViewById(R.id.add_tag).setEnabled(true);
                }
            }
        });

        mTagPannel = (TagPannelView) findViewById(R.id.pannel);
        mTagPannel.setOnTagItemClickListener(this);

        // On recreation the state is restored and the method returns early, so the camera or album
        // is not launched a second time. Each tag goes back into the panel with the string as both
        // label and tag object, which is what onItemClick later removes from mTagSet.
        if (savedInstanceState != null) {
            mSelectedVideoUri = savedInstanceState.getParcelable("selected_video_uri");
            mType = savedInstanceState.getInt("video_type", -1);
            String typeName = savedInstanceState.getString("video_type_name");
            mTypeName = typeName == null ? "" : typeName;
            ArrayList<String> savedTags = savedInstanceState.getStringArrayList("tags");
            if (savedTags != null) {
                mTagSet.addAll(savedTags);
                for (String tag : mTagSet) {
                    mTagPannel.setItem2(tag, tag);
                }
            }
            return;
        }

        // A missing extra defaults to the album; any other value launches nothing and leaves the
        // empty form showing.
        int type = getIntent().getIntExtra("type", CHOOSE_VIDEO_FROM_ALBUM);
        if (type == CHOOSE_VIDEO_FROM_CAMERA) {
            doPickVideoFromCamera();
        } else if (type == CHOOSE_VIDEO_FROM_ALBUM) {
            doPickVideoFromAlbum();
        }
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putParcelable("selected_video_uri", mSelectedVideoUri);
        outState.putInt("video_type", mType);
        outState.putString("video_type_name", mTypeName);
        outState.putStringArrayList("tags", new ArrayList<String>(mTagSet));
    }

    /**
     * The view is cast to Button, so this must be called with a Button, whose text becomes the
     * chosen label. The dialog index maps straight to the label, so index 1 gives the second label
     * and mType 1.
     */
    public void onTypeClick(final View view) {
        final String[] buttons = new String[]{"自我介绍", "讲课短片", "才艺展示", "其他"};
        new BJDialog.Builder(this)
                .setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS)
                .setButtons(buttons)
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int index, EditText editText) {
                        mType = index;
                        Button btn = (Button) view;
                        mTypeName = buttons[index];
                        btn.setText(mTypeName);
                        return false;
                    }
                })
                .build().show();
    }

    /**
     * Static entry point for callers: the camera option asks for CAMERA and READ_EXTERNAL_STORAGE,
     * the album option only for READ_EXTERNAL_STORAGE. The permission result arrives
     * asynchronously after this click callback has already returned, and only a granted request
     * starts the activity with request code CHOOSE_VIDEO.
     */
    public final static void launch(final Activity context) {
        new BJDialog.Builder(context)
                .setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS)
                .setButtons(new String[]{"拍视频", "从相册中选取视频"})
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View view, int index, EditText editText) {
                        if (index == 0) {
                            AppPermissions.newPermissions(context).request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    if(aBoolean) {
                                        Intent intent = new Intent(context, SelectVideoActivity.class);
                                        intent.putExtra("type", CHOOSE_VIDEO_FROM_CAMERA);
                                        context.startActivityForResult(intent, CHOOSE_VIDEO);
                                    } else {
                                        BJToast.makeToastAndShow("请获取拍照与读写SD卡权限");
                                    }
                                }
                            });
                            return false;
                        } else if (index == 1) {
                            AppPermissions.newPermissions(context).request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    if(aBoolean) {
                                        Intent intent = new Intent(context, SelectVideoActivity.class);
                                        intent.putExtra("type", CHOOSE_VIDEO_FROM_ALBUM);
                                        context.startActivityForResult(intent, CHOOSE_VIDEO);
                                    } else {
                                        BJToast.makeToastAndShow(R.string.common_permission_sd_card);
                                    }
                                }
                            });
                        }
                        return false;
                    }
                })
                .build().show();
    }

    private void doPickVideoFromAlbum() {
        try {
            Intent intent = new Intent();
            intent.setType("video/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, CHOOSE_VIDEO_FROM_ALBUM);

            BJToast.makeToastAndShow(this, "从相册中选取视频");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doPickVideoFromCamera() {
        File imageFile = getOutputMediaFile();
        if (imageFile == null) {
            BJToast.makeToastAndShow(this, "手机内存或SD卡不可用，无法拍摄视频");
            setResult(RESULT_CANCELED);
            finish();
        } else {
            mSelectedVideoUri = Uri.fromFile(imageFile);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, "com.valravia.education.fileProvider", imageFile);
            } else {
                uri = Uri.fromFile(imageFile);
            }
            try {
                // create new Intent
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, CHOOSE_VIDEO_FROM_CAMERA);
            } catch (RuntimeException e) {// 照相机不可用
                BJToast.makeToastAndShow(this, "照相机不可用");
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel from either picker also cancels this activity, so the caller gets
        // RESULT_CANCELED. Result codes other than OK and CANCELED are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == CHOOSE_VIDEO_FROM_ALBUM) {// 从相册中选取视频
                mSelectedVideoUri = data.getData();
                if (mSelectedVideoUri == null) {
                    BJToast.makeToastAndShow(this, "选取的文件不存在");
                    this.finish();
                } else {
                    // A picked file counts as a video only if its resolved local path has a video
                    // file type according to MediaFile. Otherwise the activity finishes without
                    // setting a result.
                    String filepath = getFilePathFromUri(mSelectedVideoUri);
                    int fileType = MediaFile.getFileTypeType(filepath);
                    if (!MediaFile.isVideoFileType(fileType)) {
                        BJToast.makeToastAndShow(this, "请选择视频文件");
                        this.finish();
                    } else {
                        BJToast.makeToastAndShow(this, "已选择视频");
                    }
                }
            } else if (requestCode == CHOOSE_VIDEO_FROM_CAMERA) {
                Uri uri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = mSelectedVideoUri;
                } else {
                    if (data != null) {
                        uri = data.getData();
                    }
                }

                if (uri == null) {
                    uri = mSelectedVideoUri;
                }

                mSelectedVideoUri = uri;
            } else {
                // An OK result for an unknown request code finishes without setResult, so the
                // caller receives RESULT_CANCELED.
                this.finish();
            }
        } else if (resultCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * A HashSet, so duplicate tags collapse, and both the panel order and the joined label string
     * follow hash iteration order, not the order the tags were added.
     */
    private HashSet<String> mTagSet = new HashSet<String>();
    private TagPannelView mTagPannel;
    private EditText mTagEdit;

    /**
     * Checks run in order: URI, resolved path, file name (trimmed, 1 to 30 characters), category,
     * then at least one tag. A missing URI or path finishes the activity; the other failures keep
     * it open for correction. Note that the name field is R.id.editText, distinct from the tag
     * field R.id.edittext.
     */
    public void onUploadVideoClick(View view) {
        if (mSelectedVideoUri == null) {
            BJToast.makeToastAndShow(this, "选取的文件不存在, 请重新选取");
            this.finish();
            return;
        }

        final String filepath = getFilePathFromUri(mSelectedVideoUri);
        if (TextUtils.isEmpty(filepath)) {
            BJToast.makeToastAndShow(this, "选取的文件不存在, 请重新选取");
            this.finish();
            return;
        }

        final EditText editText = (EditText) findViewById(R.id.editText);
        final String filename = editText.getText().toString().trim();
        if (TextUtils.isEmpty(filename)) {
            editText.setError("请输入上传的文件名");
            return;
        } else if (filename.length() > 30) {
            editText.setError("视频名称请控制在30字内");
            return;
        }

        if (mType < 0) {
            BJToast.makeToastAndShow(this, "请选择上传视频的分类");
            return;
        }

        if (mTagSet.size() == 0) {
            BJToast.makeToastAndShow(this, "请添加标签");
            return;
        }

        // Each tag is followed by a comma, so {"math","piano"} becomes "math,piano," with a
        // trailing comma, in hash order.
        String f = "";
        Iterator iterator = this.mTagSet.iterator();
        while (iterator.hasNext()) {
            String string = (String) iterator.next();
            f = f + string + ",";
        }

        final String tags = f;

        final LoadingDialog loading = LoadingDialog.createLoadingDialog(this);
        loading.setLoadingText("正在处理数据...");
        loading.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only opens and closes a stream on the selected URI. Failures are printed and do
                // not stop the result from being returned.
                try {
                    InputStream in = getContentResolver().openInputStream(mSelectedVideoUri);
                    if (in != null) {
                        in.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                //获取视频第一帧图片
                String thum_url = "";
                String thum_path = "";
                // A thumbnail is made only below KITKAT. On KITKAT and above, thum_url and
                // thum_path stay empty strings in the result. The random string is the cache key,
                // and writeToFile's return value becomes the path.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    Bitmap videoThumbnail = BJUtils.getVideoThumbnail(getContentResolver(), mSelectedVideoUri);
                    if (videoThumbnail != null) {
                        byte[] b = DiscreteManagerUtils.bitmap2Bytes(videoThumbnail);
                        thum_url = BJUtils.generateRandomStr(); //需要返回
                        thum_path = Common.GetSingletonsInstance().mFileManager.getImageDiscCacheAware().writeToFile(thum_url, b); //需要返回
                    }
                }

                // Copied into final locals so the UI-thread Runnable can capture them.
                final String temp_thum_url = thum_url;
                final String temp_thum_path = thum_path;
                // The loading dialog is dismissed and the result is delivered on the UI thread.
                // mType and mTypeName are read at that moment, not when the button was clicked.
                SelectVideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();

                        Intent intent = new Intent();
                        intent.putExtra("video_path", filepath); //本地地址
                        intent.putExtra("thum_url", temp_thum_url);
                        intent.putExtra("thum_path", temp_thum_path);
                        intent.putExtra("filename", filename);
                        intent.putExtra("video_type", SelectVideoActivity.this.mType);
                        intent.putExtra("video_type_name", SelectVideoActivity.this.mTypeName);
                        intent.putExtra("labels", tags);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        }).start();
    }

    protected String getFilePathFromUri(Uri uri) {
        String filePath = null;
        if (uri != null) {
            final String scheme = uri.getScheme();
            if ("file".equalsIgnoreCase(scheme)) {
                filePath = uri.getPath();
            } else if ("content".equalsIgnoreCase(scheme)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    filePath = BJUtils.getPath(this, uri);
                } else {
                    String[] filePathColumn = {MediaStore.MediaColumns.DATA};
                    Cursor cursor = null;
                    try {
                        // managedQuery is used before HONEYCOMB and ContentResolver.query after
                        // it. In both cases the cursor is closed in the finally block.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                            cursor = managedQuery(uri, filePathColumn, null, null, null);
                        } else {
                            cursor = getContentResolver().query(uri, filePathColumn, null, null,
                                    null);
                        }
                        if (cursor != null) {
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            filePath = cursor.getString(columnIndex);
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
        }
        return filePath;
    }

    /**
     * Builds the capture target under the cache path's Movies directory, in a fixed subfolder,
     * returning null if the folder can't be created or createNewFile throws. Names are stamped to
     * the second, so two captures in the same second map to the same file. createNewFile then
     * returns false, and the existing file is returned anyway.
     */
    @SuppressLint("SimpleDateFormat")
    public static File getOutputMediaFile() {
        File mediaStorageDir = new File(StorageUtils.getCachePath() + File.separator
                + Environment.DIRECTORY_MOVIES, "跟谁学");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        File mediaFile;
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VIDEO_" + timeStamp + ".mp4");

        try {
            mediaFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
            mediaFile = null;
        }

        return mediaFile;
    }

    /**
     * Removal from mTagSet only works if the panel keeps setItem2's second argument as the clicked
     * view's tag.
     */
    @Override
    public void onItemClick(View view, Object o) {
        this.mTagSet.remove(view.getTag());
        this.mTagPannel.removeView(view);
    }

    /**
     * At most ten tags are kept. A tag is accepted only if every character is a CJK ideograph in
     * the given range, a Latin letter, a digit, underscore, hyphen or space.
     */
    public void onAddTagClick(View view) {
        if (mTagSet.size() >= 10) {
            BJToast.makeToastAndShow(this, "标签数量达到上限");
            return;
        }

        String userTag = this.mTagEdit.getText().toString();
        // The trimmed-length check is the one that rejects whitespace-only input such as three
        // spaces.
        if (TextUtils.isEmpty(userTag) || userTag.length() == 0 || userTag.trim().length() == 0) {
            BJToast.makeToastAndShow(this, "请输入有效文字");
            return;
        } else if (!userTag.matches("^[一-龥a-zA-Z0-9_\\- ]*")) {
            BJToast.makeToastAndShow(this, "只支持字母，数字，-，_，空格和中文");
            return;
        }

        // The tag is stored trimmed, so " ab " and "ab" become the same entry and the second add
        // is silently absorbed by the set. The panel is then cleared and rebuilt from the whole
        // set, not appended to.
        userTag = userTag.trim();
        this.mTagEdit.setText("");
        MyApplication.hideInputMethod(this, this.mTagEdit);
        this.mTagSet.add(userTag);
        this.mTagPannel.removeAllViews();
        Iterator iterator = this.mTagSet.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            this.mTagPannel.setItem2(next.toString(), next);
        }
    }
}
