/*
 * Lets the user record or pick one video, shows its thumbnail, uploads it in three chained
 * requests and hands the result back to the hosting activity. onViewCreated resets the screen and
 * may open the camera or album at once, and onActivityResult stores the chosen Uri, builds a
 * thumbnail and checks the size. The two buttons carry action tags set by setState, and onClick
 * passes each tag to handleByAction. An upload runs getUploadUrl, then uploadVideo, then
 * uploadCompletedNotify; each passes its callbacks through a wrapper whose cancelListener silences
 * a request that is no longer wanted. Confirming returns mModel, now carrying the server's video
 * id, as the "item" extra with RESULT_OK.
 */
package com.valravia.education.fragments;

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
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.android.api.http.HttpUploadListener;
import com.android.api.utils.BitmapUtils;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.R;
import com.valravia.education.api.StorageApi;
import com.valravia.education.common.AppConfig;
import com.valravia.education.common.CommonUtils;
import com.valravia.education.common.StoreManager;
import com.valravia.education.models.ClassCourseModel;
import com.valravia.education.models.GetUploadVideoUrlModel;
import com.valravia.education.views.ResourceImageView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import util.misc.BJUtils;
import util.misc.MediaFile;
import util.misc.StorageUtils;

/**
 * 上传视频Fragment
 *
 */
public class UploadVideoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The STATE_ values are only inputs to setState. States 2 and 4 reuse the layout of state 1,
     * and states 3 and 6 fall back to the layout of state 0.
     */
    public static final int    STATE_INIT                  = -1;
    /**
     * 选择视频完成
     */
    public static final int    STATE_CHOOSE_VIDEO_COMPLETED  = 0;
    /**
     * 开始获取上传视频的url
     */
    public static final int    STATE_START_GET_UPLOAD_URL = 1;
    /**
     * 获取上传视频url成功
     */
    public static final int    STATE_GET_UPLOAD_URL_SUCCESS = 2;
    /**
     * 获取上传视频url失败
     */
    public static final int    STATE_GET_UPLOAD_URL_FAILED = 3;
    /**
     * 开始上传视频
     */
    public static final int    STATE_START_UPLOAD_VIDEO = 4;
    /**
     * 上传视频成功
     */
    public static final int    STATE_UPLOAD_VIDEO_SUCCESS = 5;
    /**
     * 上传视频失败
     */
    public static final int    STATE_UPLOAD_VIDEO_FAILED = 6;
    
    /**
     * Set from onActivityResult when checkVideoSize refuses the file. It shows a red tip and only
     * the re-choose button, so no upload can be started for that file.
     */
    public static final int    STATE_UPLOAD_VIDEO_TOO_LARGE = 7;
    
    /**
     * These tags are stored on mLeftBtn and mRightBtn by setState and read back in onClick.
     * handleByAction compares them with equals, so only the string values matter.
     */
    public static final String ACTION_CHOOSE = "ACTION_CHOOSE";               //选择视频
    public static final String ACTION_CONFIRM = "ACTION_CONFIRM";             //确定使用视频
    public static final String ACTION_RE_CHOOSE = "ACTION_RE_CHOOSE";         //重新选择视频
    /**
     * The value is "ACTION_RE_UPLOAD". The same action starts the first upload and any retry.
     */
    public static final String ACTION_UPLOAD = "ACTION_RE_UPLOAD";           //上传视频
    public static final String ACTION_CANCEL_UPLOAD = "ACTION_CANCEL_UPLOAD";//取消上传
    
    /**
     * Used as request codes for startActivityForResult and also as the values of the "type"
     * argument read in onViewCreated.
     */
    public static final int    CHOOSE_VIDEO_FROM_CAMERA = 2000;    
    public static final int    CHOOSE_VIDEO_FROM_ALBUM = 2001;    
    /**最大文件上传大小*/
    public static long            MAX_FILE_SIZE               = (250*1024*1024);          //限制为250M

    /**
     * View references filled in onCreateContainerView; setState changes their text, tags and
     * visibility.
     */
    private RelativeLayout           mDisplayVideoLayout;
    private ResourceImageView        mDisplayVideoImageView;
    private TextView                 mVideoTimeTextView;
    private TextView                 mUploadTipTextView;
    private LinearLayout             mUploadPercentLayout;
    private TextView                 mUploadStatusTextView;
    private ProgressBar              mUploadProgressBar;
    /**
     * mLeftBtn is bound to the bottom button id and mRightBtn to the top one. Their roles change
     * with each state.
     */
    private Button                   mLeftBtn;
    private Button                   mRightBtn;
    /** call，上传视频  */
    private RequestCall              mUploadVideoCall;
    /**
     * A fresh wrapper is made for each request, and the previous one is cancelled first, so a
     * callback from an older request never reaches the fragment.
     */
    private UploadVideoHttpListener  mUploadVideoHttpListener;
    /** call，获取上传视频的url */
    private RequestCall              mGetUploadUrlCall;
    private GetUploadVideoUrlHttpListener mGetUploadVideoUrlHttpListener;
    /** call，上传完毕通知服务器 */
    private RequestCall         mUploadNotifyCall;
    private UploadVideoCompletedNotifyHttpListener mUploadVideoCompletedNotifyHttpListener;

    /** 对话框 */
    private BJDialog                 mDialog;
    /** 选中的视频Uri */
    private Uri                      mSelectedVideoUri;
    /** 上传的视频信息 */
    private GetUploadVideoUrlModel   mGetUploadVideoModel;
    /** 数据实体 */
    private ClassCourseModel.ResultModel.IntroEntity.ItemsEntity   mModel;
    
    /**
     * Never reassigned here, so getUploadUrl always sends type 7.
     */
    private boolean isClassCourse = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the screen and keeps the views that setState and the upload callbacks update
        // later.
        View view = inflater.inflate(R.layout.fragment_upload_video, container, false);
        mDisplayVideoLayout = (RelativeLayout)view.findViewById(R.id.display_video_layout);
        mDisplayVideoImageView = (ResourceImageView)view.findViewById(R.id.display_video_imageView);
        mVideoTimeTextView = (TextView)view.findViewById(R.id.video_time_textView);
        mUploadTipTextView = (TextView)view.findViewById(R.id.upload_tip_textView);
        mUploadPercentLayout = (LinearLayout)view.findViewById(R.id.upload_percent_layout);
        mUploadStatusTextView = (TextView)view.findViewById(R.id.upload_status_textView);
        mUploadProgressBar = (ProgressBar)view.findViewById(R.id.upload_progress_bar);
        mLeftBtn = (Button)view.findViewById(R.id.upload_video_bottom_btn);
        mRightBtn = (Button)view.findViewById(R.id.upload_video_top_btn);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new empty model each time the view is created, so isChanged stays false until a video
        // is chosen.
        mModel = new ClassCourseModel.ResultModel.IntroEntity.ItemsEntity();
        initDisplayVideoLayout();
        getNavBar().setTitle(R.string.common_upload_video);
        // Back in the nav bar asks before leaving once a video has been chosen; otherwise it
        // closes the activity at once.
        getNavBar().setHomeIcon(R.drawable.icon_navbar_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isChanged()) {
                    showTipDialog();
                } else {
                    getActivity().finish();
                }
            }
        });
        // With a maximum of 100, the percentage computed in onProcess can be set on the bar
        // directly.
        mUploadProgressBar.setMax(100);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        // Runs before the picker may be launched below, so the buttons already hold valid tags
        // when the result returns.
        setState(STATE_INIT);
        //判断是否直接从拍视频入口进入
        Bundle bundle = getArguments();
        // The caller can skip the choice menu by passing "type". The key is removed from the
        // arguments bundle after use, so a later onViewCreated with the same arguments does not
        // open the picker again.
        if (bundle != null && bundle.containsKey("type")) {
            int type = bundle.getInt("type");
            if (type == CHOOSE_VIDEO_FROM_CAMERA) {
                doPickVideoFromCamera();
            }else if(type == CHOOSE_VIDEO_FROM_ALBUM){
                doPickVideoFromAlbum();
            }
            bundle.remove("type");
        }
    }
    
    /**
     * Sets the preview to the full screen width and 0.56266665 of that as height, truncated: a
     * width of 1080 gives (int)607.68 = 607. onActivityResult requests the thumbnail at these same
     * dimensions.
     */
    private void initDisplayVideoLayout() {
        int screenWidth = AppConfig.screenWidth;
        int screenHeight = (int)(0.56266665F * screenWidth);
        ViewGroup.LayoutParams lp = mDisplayVideoLayout.getLayoutParams();
        lp.width = screenWidth;
        lp.height = screenHeight;
        mDisplayVideoLayout.setLayoutParams(lp);
    }
    
    /**
     * 选择视频
     */
    public final void chooseVideo(){
        //菜单
        new BJDialog.Builder(getActivity())
                .setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS)
                .setButtons(new String[]{"拍视频", "从相册中选取视频"})
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        // Item 0 is the camera and item 1 is the album, matching the order of the
                        // button labels above.
                        if (buttonIndex == 0) {
                            //拍视频
                            doPickVideoFromCamera();
                        } else if(buttonIndex == 1){
                            //从相册中选取视频
                            doPickVideoFromAlbum();
                        }
                        return false;
                    }
                }).build().show();
    }
    
    /**
     * 从相册中选择视频
     */
    private void doPickVideoFromAlbum(){
        try {
            Intent intent = new Intent();
            intent.setType("video/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, CHOOSE_VIDEO_FROM_ALBUM);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 使用系统录制器拍摄视频
     */
    private void doPickVideoFromCamera(){
        // The empty output file is created before the camera starts, so its path is known even
        // when the camera returns no data.
        File outputVideoFile = getOutputMediaFile();
        // With no writable cache location the screen cannot record, so it shows a toast and closes
        // the activity with RESULT_CANCELED.
        if (outputVideoFile == null) {
            BJToast.makeToastAndShow(getActivity(), "手机内存或SD卡不可用，无法拍摄视频");
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        }else {
            mSelectedVideoUri = Uri.fromFile(outputVideoFile);
            Uri videoUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                videoUri = FileProvider.getUriForFile(
                        getActivity(),
                        "com.valravia.education.fileProvider",
                        outputVideoFile);

            } else {
                videoUri = Uri.fromFile(outputVideoFile);
            }

            try {
                Intent intent = new Intent(
                        MediaStore.ACTION_VIDEO_CAPTURE);
                intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
                startActivityForResult(intent, CHOOSE_VIDEO_FROM_CAMERA);

            } catch (RuntimeException e) {
                BJToast.makeToastAndShow(getActivity(), "照相机不可用");
                e.printStackTrace();
            }
        }
    }
    
    /** 获取视频文件存放地址 */
    @SuppressLint("SimpleDateFormat")
    public static File getOutputMediaFile() {

        // Target folder is the app cache path, then the Movies directory name, then "Videos"; the
        // file is named VIDEO_ plus a second-resolution timestamp plus .mp4.
        File mediaStorageDir = new File(StorageUtils.getCachePath() + File.separator + Environment.DIRECTORY_MOVIES,"Videos");

        // 创建目标目录
        if (!mediaStorageDir.exists()) {

            // Returns null when the folder is missing and cannot be created; doPickVideoFromCamera
            // treats null as storage being unavailable.
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // 取系统时间
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File videoFile = new File(mediaStorageDir.getPath() + File.separator
                + "VIDEO_" + timeStamp + ".mp4");
        try {
            // If a file with this name already exists, for example from two recordings in the same
            // second, createNewFile returns false without throwing and that existing file is
            // returned. Only an exception makes the result null.
            videoFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
            videoFile = null;
        }
        return videoFile;
    }

    @Override
    public void onClick(View v) {
        // Both buttons take the same path; the tag set by the current state, not the button
        // itself, decides the action.
        if (mLeftBtn == v) {
            handleByAction((String)v.getTag());
        } else if (mRightBtn == v) {
            handleByAction((String)v.getTag());
        }
    }
    
    /**
     * The upload action fetches a URL when none is held; otherwise it resends the file to the URL
     * already fetched. ACTION_CONFIRM is tagged only in the upload-success layout, which is
     * reached only after uploadCompletedNotify found mGetUploadVideoModel non-null, so its id is
     * available here.
     */
    private void handleByAction(String action){
        if (ACTION_CHOOSE.equals(action)) {
            //选择视频
            chooseVideo();
        } else if (ACTION_RE_CHOOSE.equals(action)){
            //重新选择
            chooseVideo();
        } else if (ACTION_UPLOAD.equals(action)){
            //重新上传
            if (mGetUploadVideoModel == null) {
                // On success this request calls uploadVideo itself, so a single tap covers all
                // three steps.
                getUploadUrl();
            }else {
                uploadVideo();
            }
        }else if(ACTION_CONFIRM.equals(action)){
            //确定使用视频
            mModel.setVideoId(mGetUploadVideoModel.getId());
            // The result intent carries mModel, now holding the server video id, and the activity
            // closes with RESULT_OK.
            Intent intent = new Intent();
            intent.putExtra("item", mModel);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }else if(ACTION_CANCEL_UPLOAD.equals(action)){
            //取消上传
            showCancleTipDialog();
        }
    }
    
    /**
     * Applies one layout per state: visibility, progress, status text and the action tag of each
     * visible button. STATE_INIT tags only the right button, because the left one is hidden there.
     */
    private void setState(int state){
        if (STATE_INIT == state) {
            mUploadPercentLayout.setVisibility(View.INVISIBLE);
            mUploadProgressBar.setProgress(0);
            mUploadStatusTextView.setText("");
            mRightBtn.setTag(ACTION_CHOOSE);
            mRightBtn.setText(R.string.common_choose_video);
            mRightBtn.setVisibility(View.VISIBLE);
            mLeftBtn.setVisibility(View.GONE);
        } else if (STATE_CHOOSE_VIDEO_COMPLETED == state) {
            // Shown once a file has been chosen and after any failure: re-choose on the left and
            // start upload on the right.
            mUploadTipTextView.setText(R.string.confirm_to_user_this_video_tip);
            mUploadTipTextView.setTextColor(getResources().getColor(R.color.ns_grey_600));
            mUploadPercentLayout.setVisibility(View.INVISIBLE);
            mUploadProgressBar.setProgress(0);
            mUploadStatusTextView.setText("");
            mLeftBtn.setTag(ACTION_RE_CHOOSE);
            mRightBtn.setTag(ACTION_UPLOAD);
            mLeftBtn.setText(R.string.common_re_choose);
            mRightBtn.setText(R.string.common_start_upload);
            mRightBtn.setVisibility(View.VISIBLE);
            mLeftBtn.setVisibility(View.VISIBLE);
        }else if (STATE_START_GET_UPLOAD_URL == state) {
            // The uploading layout: the progress is reset to 0, and cancel is the only visible
            // button for as long as any of the three requests runs.
            mUploadPercentLayout.setVisibility(View.VISIBLE);
            mUploadProgressBar.setProgress(0);
            String stateStr = getString(R.string.common_uploading) + " %"+0;
            mUploadStatusTextView.setText(stateStr);
            mLeftBtn.setTag(ACTION_CANCEL_UPLOAD);
            mLeftBtn.setText(R.string.stop_uploading_video);
            mLeftBtn.setVisibility(View.VISIBLE);
            mRightBtn.setVisibility(View.GONE);
        } else if (STATE_GET_UPLOAD_URL_SUCCESS == state) {
            // State 2 reuses the uploading layout, so the bar drops back to 0 between fetching the
            // URL and sending the file.
            setState(STATE_START_GET_UPLOAD_URL);
        } else if (STATE_GET_UPLOAD_URL_FAILED == state) {
            // A failed URL fetch falls back to the chosen layout, so the user can retry or pick
            // another file.
            setState(STATE_CHOOSE_VIDEO_COMPLETED);
        }else if (STATE_START_UPLOAD_VIDEO == state) {
            setState(STATE_START_GET_UPLOAD_URL);
        }else if (STATE_UPLOAD_VIDEO_SUCCESS == state) {
            mUploadTipTextView.setText(R.string.common_upload_completed);
            mUploadTipTextView.setTextColor(getResources().getColor(R.color.ns_grey_600));
            // The bar is set to 100 but its row is hidden; the tip text and the confirm button
            // show the result.
            mUploadPercentLayout.setVisibility(View.INVISIBLE);
            mUploadProgressBar.setProgress(100);
            String stateStr = getString(R.string.common_upload_completed) + " 100%";
            mUploadStatusTextView.setText(stateStr);
            mLeftBtn.setTag(ACTION_RE_CHOOSE);
            mRightBtn.setTag(ACTION_CONFIRM);
            mLeftBtn.setText(R.string.common_re_choose);
            mRightBtn.setText(R.string.common_confirm_use);
            mRightBtn.setVisibility(View.VISIBLE);
            mLeftBtn.setVisibility(View.VISIBLE);
        }else if (STATE_UPLOAD_VIDEO_FAILED == state) {
            setState(STATE_CHOOSE_VIDEO_COMPLETED);
        }else if(STATE_UPLOAD_VIDEO_TOO_LARGE == state) {
            // The tip turns red and the upload button is hidden; only re-choose remains.
            mUploadTipTextView.setText(R.string.class_course_info_upload_video_too_large_tip);
            mUploadTipTextView.setTextColor(getResources().getColor(R.color.ns_red));
            mUploadPercentLayout.setVisibility(View.INVISIBLE);
            mLeftBtn.setTag(ACTION_RE_CHOOSE);
            mLeftBtn.setText(R.string.common_re_choose);
            mLeftBtn.setVisibility(View.VISIBLE);
            mRightBtn.setVisibility(View.GONE);
        }
        
    }
    
    /**
     * 获取返回的文件Uri的绝对路径
     */
    protected String getFilePathFromUri(Uri uri) {
        String filePath = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            if ("file".equalsIgnoreCase(scheme)) {
                //直接就是文件的地址
                filePath = uri.getPath();
            } else if ("content".equalsIgnoreCase(scheme)) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    filePath = BJUtils.getPath(getActivity(), uri);               
                }else {
                    //通过ContentResolver查询文件路径
                    String[] proj = { MediaStore.Images.Media.DATA };
                    Cursor cursor = null;
                    try {
                        // Before Honeycomb the query goes through Activity.managedQuery; later
                        // versions query the ContentResolver directly. Either cursor is closed in
                        // the finally block.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                            cursor = getActivity().managedQuery(uri, proj, null, null, null);
                        } else {
                            cursor = getActivity().getContentResolver().query(uri, proj, null, null, null);
                        }
                        if (cursor != null) {
                            // Only the first row is read; the Uri identifies a single item.
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(proj[0]);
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
     * 获取上传视频url
     */
    private void getUploadUrl(){
        // The warning not to close the app is shown here and stays in place until onProcess
        // reaches 70%.
        mUploadTipTextView.setText(R.string.do_not_close_app_in_uploading_video_tip);
        if (mGetUploadVideoUrlHttpListener != null) {
            mGetUploadVideoUrlHttpListener.cancelListener();
        }
        // Any earlier URL request is cancelled, and its wrapper silenced, before a new one starts,
        // so only the latest reply can set mGetUploadVideoModel.
        CommonUtils.cancelRequest(mGetUploadUrlCall);
        // The request sends the file name and byte length, both read from the local path of the
        // selected Uri.
        File videoFile = new File(getFilePathFromUri(mSelectedVideoUri));
        mGetUploadVideoModel = null;
        setState(STATE_START_GET_UPLOAD_URL);
        mGetUploadVideoUrlHttpListener = new GetUploadVideoUrlHttpListener(new HttpListener() {

            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                // isAdded skips the update when the fragment has been detached by the time the
                // reply arrives.
                if (isAdded()) {
                    // The reply body is parsed into the model holding the upload URL and id.
                    // uploadVideo then reads both of these.
                    mGetUploadVideoModel = JSON.parseObject(result.result, GetUploadVideoUrlModel.class);
                    setState(STATE_GET_UPLOAD_URL_SUCCESS);
                    uploadVideo();
                }
            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                if (isAdded()) {
                    BJToast.makeToastAndShow(message);
                    setState(STATE_GET_UPLOAD_URL_FAILED);
                }
            }
        });
        // The upload category sent to the server: 3 by default and 7 when isClassCourse is set.
        int type = 3;
        if(isClassCourse){
            type = 7;
        }
        mGetUploadUrlCall = StorageApi.getUploadVideoUrlV1(videoFile.getName(),
                                                            videoFile.length(),
                                                            type,
                                                            mGetUploadVideoUrlHttpListener);
    }
    
    /**
     * 上传视频
     */
    private void uploadVideo(){
        // Cancels any earlier upload before starting, so a retry never runs alongside an older
        // transfer.
        if (mUploadVideoHttpListener != null) {
            mUploadVideoHttpListener.cancelListener();
        }
        CommonUtils.cancelRequest(mUploadVideoCall);
        setState(STATE_START_UPLOAD_VIDEO);
        // Without an upload URL or a selected Uri it returns without starting a request.
        if (mGetUploadVideoModel == null
                || TextUtils.isEmpty(mGetUploadVideoModel.getUpload_url())
                || mSelectedVideoUri == null) {
            return;
        }
        mUploadVideoHttpListener = new UploadVideoHttpListener(new HttpUploadListener() {

            long currentTotal;

            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                // A finished transfer is not yet success; the server must first acknowledge it
                // through uploadCompletedNotify.
                if (isAdded()) {
                    // 上传完成，通知服务器
                    uploadCompletedNotify();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, RequestParams params) {
                if (isAdded()) {
                    BJToast.makeToastAndShow("上传失败");
                    setState(STATE_UPLOAD_VIDEO_FAILED);
                }
            }

            @Override
            public void onProcess(long current, long total) {
                if (isAdded()) {
                    // currentTotal is summed here, but the percentage below uses only current and
                    // total.
                    currentTotal += current;
                    // Truncated percentage of current out of total: 35 of 50 MB gives 0.7 × 100 =
                    // 70.
                    final int percentage = (int)((current * 1.0F / total) * 100.0F);
                    final String stateStr = getString(R.string.common_uploading) + " " + percentage + "%";
                    // post queues the view updates on the progress bar's UI thread.
                    mUploadProgressBar.post(new Runnable() {
                        
                        @Override
                        public void run() {
                            // From 70% on, the tip switches to the nearly-done message.
                            if(percentage >= 70){
                                mUploadTipTextView.setText(R.string.upload_video_will_be_completed_tip);
                            }
                            mUploadProgressBar.setVisibility(View.VISIBLE);
                            mUploadProgressBar.setProgress(percentage);
                            mUploadStatusTextView.setText(stateStr);
                        }
                    });
                    
                }
            }
        });
        // The file is sent to the URL from the server reply, read from the local path of the
        // selected Uri.
        mUploadVideoCall = StorageApi.uploadVideoV1(mGetUploadVideoModel.getUpload_url(),
                                                     getFilePathFromUri(mSelectedVideoUri),
                                                     mUploadVideoHttpListener);
    }
    
    /**
     * 视频上传完毕，通知服务器
     */
    private void uploadCompletedNotify(){
        // Cancels any earlier notify request and silences its wrapper before starting a new one.
        if (mUploadVideoCompletedNotifyHttpListener != null) {
            mUploadVideoCompletedNotifyHttpListener.cancelListener();
        }
        CommonUtils.cancelRequest(mUploadNotifyCall);
        // The notify needs the id from the URL reply; without it no request is made.
        if (mGetUploadVideoModel == null) {
            return;
        }
        mUploadVideoCompletedNotifyHttpListener = new UploadVideoCompletedNotifyHttpListener(new HttpListener() {
            
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                if (isAdded()) {
                    // Only this reply moves the screen to the success layout, which holds the
                    // confirm action.
                    setState(STATE_UPLOAD_VIDEO_SUCCESS);
                }
            }
            
            @Override
            public void onFailure(int code, String message, RequestParams params) {
                if (isAdded()) {
                    BJToast.makeToastAndShow("上传失败");
                    setState(STATE_UPLOAD_VIDEO_FAILED);
                }
            }
        });
        mUploadNotifyCall = StorageApi.uploadVideoNotifyV1(mGetUploadVideoModel.getId(), mUploadVideoCompletedNotifyHttpListener);
    }
    
    /**
     * 数据是否变化
     */
    private boolean isChanged(){
        // True once onActivityResult has stored a video path in mModel; this decides whether back
        // asks before leaving.
        return mModel != null && !TextUtils.isEmpty(mModel.getVideoPath());
    }
    
    /**
     * 显示提示对话框
     */
    private void showTipDialog() {
        // Closes any dialog already shown so only one is open at a time.
        dismissDialog();
        mDialog = new BJDialog.Builder(getActivity())
                .setMessage(getString(R.string.class_course_video_give_up_tip))
                .setButtons(new String[] { getString(R.string.common_cancel), getString(R.string.common_give_up) })
                .setButtonColors(new int[] {getResources().getColor(R.color.ns_grey_500),getResources().getColor(R.color.ns_blue) })
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        // Button 0 keeps the user on the screen; button 1 closes the activity.
                        if (buttonIndex == 0) {
                            dismissDialog();
                        }else if (buttonIndex == 1) {
                            getActivity().finish();
                        }
                        return false;
                    }
                }).setCancelable(true)
                .build();
        mDialog.show();
    }
    
    /**
     * 显示提示对话框
     */
    private void showCancleTipDialog() {
        // Closes any dialog already shown so only one is open at a time.
        dismissDialog();
        mDialog = new BJDialog.Builder(getActivity())
                .setMessage(getString(R.string.class_course_video_cancel_upload_tip))
                .setButtons(new String[] { getString(R.string.common_cancel), getString(R.string.common_give_up) })
                .setButtonColors(new int[] {getResources().getColor(R.color.ns_grey_500),getResources().getColor(R.color.ns_blue) })
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        if (buttonIndex == 0) {
                            dismissDialog();
                        } else if (buttonIndex == 1) {
                            // Giving up silences all three wrappers and cancels all three calls,
                            // whichever step is running. mGetUploadVideoModel is kept, so if the
                            // URL was already fetched, the next upload tap resends the file to
                            // that URL.
                            if (mGetUploadVideoUrlHttpListener != null) {
                                mGetUploadVideoUrlHttpListener.cancelListener();
                            }
                            if (mUploadVideoHttpListener != null) {
                                mUploadVideoHttpListener.cancelListener();
                            }
                            if (mUploadVideoCompletedNotifyHttpListener != null) {
                                mUploadVideoCompletedNotifyHttpListener.cancelListener();
                            }
                            CommonUtils.cancelRequest(mGetUploadUrlCall);
                            CommonUtils.cancelRequest(mUploadVideoCall);
                            CommonUtils.cancelRequest(mUploadNotifyCall);
                            setState(STATE_CHOOSE_VIDEO_COMPLETED);
                        }
                        return false;
                    }
                }).setCancelable(true)
                .build();
        mDialog.show();
    }

    private void dismissDialog() {
        // Checks the static BJDialog.isShowing flag rather than the state of this dialog instance.
        if (mDialog != null && BJDialog.isShowing) {
            mDialog.dismiss();
        }
    }
    
    /**
     * 判断视频的大小
     * @param videoFile
     *            要判断的视频文件
     * @param isShowToast
     * @return true为允许上传，false为大文件不允许上传
     */
    private boolean checkVideoSize(File videoFile,boolean isShowToast) {
        // A null or missing file fails the check, as does any file longer than MAX_FILE_SIZE; for
        // example 262,144,001 bytes is refused. With isShowToast false, as onActivityResult
        // passes, it only returns the result.
        if (videoFile == null || !videoFile.exists()) {
            if (isShowToast) {
                BJToast.makeToastAndShow("视频文件不能为空");
            }
            return false;
        }
        long videoFileLength = videoFile.length();
        if (MAX_FILE_SIZE < videoFileLength) {
            if (isShowToast) {
                BJToast.makeToastAndShow("视频文件不能为空");
            }
            return false;
        }
        return true;
    }
    
    @Override
    public boolean onKeyUpInFragment(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back is consumed and the give-up dialog shown only when a video has been chosen;
        // otherwise the base class handles the key.
        if (KeyEvent.KEYCODE_BACK == keyCode &&  isChanged()) {
            showTipDialog();
            result = true;
        }else {
            result = super.onKeyUpInFragment(keyCode, event);
        }
        return result;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the URL and upload calls and closes the dialog when the fragment is destroyed.
        CommonUtils.cancelRequest(mGetUploadUrlCall);
        CommonUtils.cancelRequest(mUploadVideoCall);
        dismissDialog();
    }

    /**
     * Forwards each reply to the wrapped listener until cancelListener clears it; after that, late
     * replies are dropped. It is an inner class, so it keeps a reference to the fragment.
     */
    public class GetUploadVideoUrlHttpListener implements HttpListener {
        private HttpListener mHttpListener;

        public GetUploadVideoUrlHttpListener(HttpListener httpListener) {
            mHttpListener = httpListener;
        }

        @Override
        public void onSucceed(HttpResponse result, RequestParams params) {
            if (mHttpListener != null) {
                mHttpListener.onSucceed(result, params);
            }
        }

        @Override
        public void onFailure(int code, String message, RequestParams params) {
            if (mHttpListener != null) {
                mHttpListener.onFailure(code, message, params);
            }
        }

        /**
         * Clearing the reference under a lock is the only way to cancel the callback; the network
         * call itself is cancelled separately through CommonUtils.cancelRequest.
         */
        public void cancelListener() {
            synchronized (GetUploadVideoUrlHttpListener.class) {
                mHttpListener = null;
            }
        }
    }

    /**
     * Same forwarding as the URL wrapper, with progress callbacks added; once cancelled, progress
     * updates also stop reaching the fragment.
     */
    public class UploadVideoHttpListener implements HttpUploadListener {
        private HttpUploadListener mHttpListener;

        public UploadVideoHttpListener(HttpUploadListener httpListener) {
            mHttpListener = httpListener;
        }

        @Override
        public void onSucceed(HttpResponse result, RequestParams params) {
            if (mHttpListener != null) {
                mHttpListener.onSucceed(result, params);
            }
        }

        @Override
        public void onFailure(int statusCode, String content, RequestParams params) {
            if (mHttpListener != null) {
                mHttpListener.onFailure(statusCode, content, params);
            }
        }

        @Override
        public void onProcess(long currentTotal, long total) {
            if (mHttpListener != null) {
                mHttpListener.onProcess(currentTotal, total);
            }
        }

        public void cancelListener() {
            synchronized (UploadVideoHttpListener.class) {
                mHttpListener = null;
            }
        }
    }
    
    /**
     * 视频上传完毕，通知服务器
     * 
     */
    public class UploadVideoCompletedNotifyHttpListener implements HttpListener {
        /**
         * The wrapped listener is cleared by cancelListener before each new notify and when the
         * user gives up.
         */
        private HttpListener mHttpListener;

        public UploadVideoCompletedNotifyHttpListener(HttpListener httpListener) {
            mHttpListener = httpListener;
        }

        @Override
        public void onSucceed(HttpResponse result, RequestParams params) {
            if (mHttpListener != null) {
                mHttpListener.onSucceed(result, params);
            }
        }

        @Override
        public void onFailure(int code, String message, RequestParams params) {
            if (mHttpListener != null) {
                mHttpListener.onFailure(code, message, params);
            }
        }

        public void cancelListener() {
            synchronized (GetUploadVideoUrlHttpListener.class) {
                mHttpListener = null;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // videoUri is used only in the camera branch, to choose between the Uri the camera
        // returned and the file Uri saved before launch.
        Uri videoUri = null;
        if (Activity.RESULT_OK == resultCode) {
            if (CHOOSE_VIDEO_FROM_ALBUM == requestCode) {
                //选取视频返回
                mSelectedVideoUri  = data.getData();
                if (mSelectedVideoUri  == null) {
                    BJToast.makeToastAndShow(getActivity(), "选取的文件不存在");
                    getActivity().finish();
                    return;
                }
                String filepath = getFilePathFromUri(mSelectedVideoUri);
                // The file type is judged from the resolved path, so a path that cannot be
                // resolved also fails here.
                int fileType = MediaFile.getFileTypeType(filepath);
                if (!MediaFile.isVideoFileType(fileType)) {
                    BJToast.makeToastAndShow(getActivity(), "请选择视频文件");
                    getActivity().finish();
                    return;
                }
            }else if (CHOOSE_VIDEO_FROM_CAMERA == requestCode) {
                 //拍视频返回
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    videoUri = mSelectedVideoUri;
                }else if(data != null){
                    videoUri = data.getData();
                }
                if (videoUri == null) {
                    videoUri = mSelectedVideoUri;
                }
                mSelectedVideoUri = videoUri;
            }else {
                getActivity().finish();
            }
            // The path is resolved once and used as the model's video path, the thumbnail store
            // key and the size-check input.
            String videoPath = getFilePathFromUri(mSelectedVideoUri);
            if (isAdded()) {
                // The chosen layout is applied before the size check, so the too-large state below
                // can override it.
                setState(STATE_CHOOSE_VIDEO_COMPLETED);
                // A new file needs a new upload URL, so the old reply is dropped and the next
                // upload fetches one.
                mGetUploadVideoModel = null;
                CommonUtils.getVideoDuration(getFilePathFromUri(mSelectedVideoUri));
                // The thumbnail is built at the preview layout's size, set in
                // initDisplayVideoLayout.
                Bitmap bmp = CommonUtils.getVideoThumbnail(getFilePathFromUri(mSelectedVideoUri), mDisplayVideoLayout.getLayoutParams().width,mDisplayVideoLayout.getLayoutParams().height);
                mModel.setVideoPath(videoPath);
                mDisplayVideoImageView.setImageBitmap(bmp);
                InputStream inputStream = BitmapUtils.bitmap2InputStream(bmp, 100);
                // The thumbnail is stored through StoreManager with the video path as key, and its
                // file path is read back into mModel.
                StoreManager.getInstance().addImage(videoPath, inputStream);
                mModel.setImagePath(StoreManager.getInstance().getImageFile(videoPath).getAbsolutePath());
                if (!checkVideoSize(new File(videoPath), false)) {
                    setState(STATE_UPLOAD_VIDEO_TOO_LARGE);
                }
            }
        }else if (Activity.RESULT_CANCELED == resultCode) {
            // Backing out of the camera or the picker closes the whole screen with
            // RESULT_CANCELED.
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        }
    }
    
}
