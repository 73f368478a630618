/*
 * Lets the user build a course description as an ordered list of typed items (title, body text,
 * image, video, audio) and hands the valid ones back to the calling activity. The incoming entity
 * arrives in the "item" argument and its items fill ClassCourseDetailAdapter. The bottom buttons
 * append blank items, which render as tip cards until they are filled. Tapping a card records it
 * as the adapter's current choice and opens a dialog or another activity; onActivityResult then
 * writes the returned data back into that recorded item, and picked images are uploaded so the
 * item also gets a URL and storage id. Completing, previewing and change detection all build their
 * entity through getInfoEntity, which keeps only valid items plus the current style, while one
 * AudioRecorderManager plays audio and its listener remembers which item is playing so rows can
 * animate.
 */
package com.valravia.education.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.api.http.HttpDownloadListener;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.android.api.viewsupport.navbar.NavBarMenu;
import com.android.api.viewsupport.navbar.NavBarMenuItem;
import com.android.api.viewsupport.navbar.OnNavBarMenuListener;
import com.baijiahulian.common.cropper.CropImageActivity;
import com.baijiahulian.common.cropper.CropItem;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.common.permission.AppPermissions;
import com.valravia.education.R;
import com.valravia.education.adapter.BaseAdapter;
import com.valravia.education.api.NewClassCourseApi;
import com.valravia.education.api.StorageApi;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.CommonDirectoryBuilder;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.common.CommonUtils;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.StoreManager;
import com.valravia.education.manager.AudioRecorderManager;
import com.valravia.education.models.ClassCourseModel;
import com.valravia.education.models.ClassDetailItemModel;
import com.valravia.education.models.UploadImageModel;
import com.valravia.education.ui.viewsupport.EmptyLayout;
import com.valravia.education.utils.image.ViewLargeImageActivity;
import com.valravia.education.views.ClassCourseDetailInputCardView;
import com.valravia.education.views.ResourceImageView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.mobeta.android.dslv.DragSortListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action1;

/**
 * Implements View.OnClickListener so the preview button and the five add-item buttons can share
 * the single onClick dispatcher at the end of the class.
 */
public class NewClassCourseDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request codes for startActivityForResult; onActivityResult tells the four editors and the
     * preview page apart by these values.
     */
    private static final int REQ_UPLOAD_AUDIO = 161;
    private static final int REQ_UPLOAD_VIDEO = 162;
    private static final int REQ_ADD_CONTENT = 163;
    private static final int REQ_TO_PREVIEW = 164;
    /**
     * A drag-to-reorder list; its DropListener, set in onViewCreated, rearranges the adapter's
     * list after each drag.
     */
    private DragSortListView mListView;//拖动列表控件
    private ClassCourseDetailAdapter mAdapter;//拖动列表控件适配器
    /**
     * Shown by the list whenever the adapter reports zero items.
     */
    private EmptyLayout mEmptyLayout;//空内容初始视图
    /**
     * Created inside the adapter constructor, not here; it is the single player that all audio
     * rows share.
     */
    private AudioRecorderManager mManager;//音频录制管理器
    /**
     * Its visibility is toggled from the adapter's getCount, so it must exist before the adapter
     * is attached.
     */
    private FrameLayout mFootView;//footView
    /**
     * At most one dialog is kept here; every method that opens a dialog first calls dismissDialog
     * so a new one replaces the old.
     */
    private BJDialog mDialog;
    /**
     * The entity passed in by the caller, kept as the baseline that isChanged compares against; it
     * stays null when no "item" argument was given.
     */
    private ClassCourseModel.ResultModel.IntroEntity mIntroEntity;
    /**
     * Preview button; hidden by getCount while the list has no rows.
     */
    private LinearLayout mPreviewLayout;//预览
    private LinearLayout mTitleView;
    private LinearLayout mContentView;
    private LinearLayout mImageView;
    private LinearLayout mVideoView;
    private LinearLayout mVoiceView;
    /**
     * The pending preview-URL request, cancelled before a new one starts and again in onDestroy.
     */
    private RequestCall mGetPreviewUrlCall;
    /**
     * Style string that travels with the entity: taken from the incoming entity, replaced by the
     * "flag" extra that the preview page returns, and copied into every entity getInfoEntity
     * builds when it is non-empty.
     */
    private String mStyle;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain a DragSortListView with id android.R.id.list and the empty
        // layout, preview and five add-button views looked up below.
        View view = inflater.inflate(R.layout.fragment_new_course_detail, container, false);
        mListView = (DragSortListView) findViewById(view, android.R.id.list);
        mEmptyLayout = (EmptyLayout) findViewById(view, R.id.empty_layout);//初始化无内容提示布局
        mPreviewLayout = (LinearLayout) findViewById(view, R.id.preview_layout);
        mTitleView = (LinearLayout) findViewById(view, R.id.fragment_course_detail_title);
        mContentView = (LinearLayout) findViewById(view, R.id.fragment_course_detail_content);
        mImageView = (LinearLayout) findViewById(view, R.id.fragment_course_detail_image);
        mVideoView = (LinearLayout) findViewById(view, R.id.fragment_course_detail_video);
        mVoiceView = (LinearLayout) findViewById(view, R.id.fragment_course_detail_audio);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        //初始化标题栏
        getNavBar().setTitle(R.string.course_info);
        // Back arrow: asks for confirmation only when the valid content differs from what came in,
        // otherwise leaves without setting a result.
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
        getNavBar().setNavBarMenuListener(new OnNavBarMenuListener() {
            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                // A single "completed" menu item whose id, android.R.id.button1, is matched in
                // onOptionsItemSelected below.
                menu.addItem(android.R.id.button1, -1, R.string.common_completed, 1, 3);
                return menu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {

            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                if (item.getItemId() == android.R.id.button1) {
                    // Built from valid items only, so a list holding nothing but unfilled
                    // placeholders counts as empty here and shows the "course details incomplete"
                    // toast instead of saving.
                    ClassCourseModel.ResultModel.IntroEntity infoEntity = getInfoEntity();
                    if (infoEntity.getItems() != null && !infoEntity.getItems().isEmpty()) {
                        //此处是完成
                        save();
                    } else {
                        BJToast.makeToastAndShow("课程详情不完整");
                    }
                }
                // Returns false in both branches, including after save has already finished the
                // activity.
                return false;
            }
        });
        //处理数据源
        Bundle bundle = getArguments();
        // Arguments are optional; without an "item" key the editor starts empty and mStyle stays
        // null, so built entities carry no style until a preview returns one.
        if (bundle != null && bundle.containsKey("item")) {
            mIntroEntity = (ClassCourseModel.ResultModel.IntroEntity) bundle.getSerializable("item");
            if (mIntroEntity != null) {
                mStyle = mIntroEntity.getStyle();
            }
        }
        // Must run before setAdapter, because the adapter's getCount touches mFootView, and
        // ListView footers are added before the adapter is set.
        configFooterView();//初始化footView
        // Instruction text means "nothing added yet"; the icon is hidden so only the text shows.
        mEmptyLayout.setEmptyLayoutInstructionText("尚未添加任何内容");//设置空列表时的文字
        mEmptyLayout.hidenEmptyLayoutIcon();//空列表时去除图标
        mListView.setEmptyView(mEmptyLayout);
        // Constructing the adapter also creates the audio manager and its playing listener.
        mAdapter = new ClassCourseDetailAdapter(getActivity());
        if (mIntroEntity != null) {
            List<ClassCourseModel.ResultModel.IntroEntity.ItemsEntity> items = mIntroEntity.getItems();
            // An empty or null item list is skipped, leaving the adapter with its own default
            // list.
            if (items != null && !items.isEmpty()) {
                mAdapter.setList(items);
            }
        }
        mListView.setAdapter(mAdapter);
        // Swaps the two positions instead of shifting the rows in between; for example, dragging
        // row 0 onto row 2 of [A, B, C, D] yields [C, B, A, D].
        mListView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                List<ClassCourseModel.ResultModel.IntroEntity.ItemsEntity> list = mAdapter.getList();
                ClassCourseModel.ResultModel.IntroEntity.ItemsEntity item = list.get(from);
                list.set(from, list.get(to));
                list.set(to, item);
                mAdapter.notifyDataSetChanged();
            }
        });
        // All six buttons route to this fragment's onClick, which tells them apart by reference.
        mPreviewLayout.setOnClickListener(this);
        mTitleView.setOnClickListener(this);
        mContentView.setOnClickListener(this);
        mImageView.setOnClickListener(this);
        mVideoView.setOnClickListener(this);
        mVoiceView.setOnClickListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    private void configFooterView() {
        // Footer holding a grey hint about drag sorting; it is 180 pixels tall with pixel margins,
        // and getCount shows it only when there are at least two rows.
        mFootView = new FrameLayout(getActivity());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 180);
        lp.setMargins(5, 20, 0, 0);
        TextView tip = new TextView(getActivity());
        tip.setTextColor(getResources().getColor(R.color.ns_grey_400));
        tip.setTextSize(15);
        tip.setText(R.string.class_course_info_drag_sort_tip);
        mFootView.addView(tip, lp);
        mListView.addFooterView(mFootView);
    }

    private void preview() {
        // Preview sends the same filtered entity that completion would save, so placeholder items
        // never reach the server.
        ClassCourseModel.ResultModel.IntroEntity infoEntity = getInfoEntity();
        if (infoEntity.getItems() == null || infoEntity.getItems().isEmpty()) {
            // The caller has already shown the progress dialog, so every exit path here must
            // dismiss it, including this early return for an empty list.
            dismissProgressDialog();
            BJToast.makeToastAndShow("课程详情不完整");
            return;
        }
        // Only one preview request is kept in flight; a repeat tap cancels the previous call
        // before starting a new one.
        CommonUtils.cancelRequest(mGetPreviewUrlCall);
        mGetPreviewUrlCall = NewClassCourseApi.getPreviewUrl(infoEntity, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
                // The callback can arrive after the fragment is detached; in that case nothing is
                // shown and getActivity is not touched.
                if (!isAdded()) {
                    return;
                }
                dismissProgressDialog();
                // The server's result string is opened as a web page; when that page finishes with
                // RESULT_OK, its "flag" extra becomes the new mStyle in onActivityResult.
                Intent intent = ActivityHelper.getWebViewIntent(getActivity(), result.result);
                startActivityForResult(intent, REQ_TO_PREVIEW);
            }

            @Override
            public void onFailure(int code, String message, RequestParams params) {
                if (isAdded()) {
                    BJToast.makeToastAndShow(getActivity(), message);
                    dismissProgressDialog();
                }
            }
        });
        // Analytics event is sent once the request has been issued, whatever its outcome, but not
        // on the empty-list return above.
        CommonEvent.EventHandler.umengOnEvent(getActivity(), CommonEvent.UmengEvent.CLASS_COURSE_DETAIL_PREVIEW);
    }

    private ClassCourseModel.ResultModel.IntroEntity getInfoEntity() {
        // Returns a new list holding only the items whose isValid is true, in current display
        // order, so dragging changes what is saved.
        List<ClassCourseModel.ResultModel.IntroEntity.ItemsEntity> dataList = mAdapter.getValidList();
        ClassCourseModel.ResultModel.IntroEntity infoEntity = new ClassCourseModel.ResultModel.IntroEntity();
        infoEntity.setItems(dataList);
        if (!TextUtils.isEmpty(mStyle)) {
            infoEntity.setStyle(mStyle);
        }
        return infoEntity;
    }

    /**
     * Hands the filtered entity back to the caller under the same "item" key it was received with,
     * then closes the screen.
     */
    private void save() {
        ClassCourseModel.ResultModel.IntroEntity introEntity = getInfoEntity();
        Intent intent = new Intent();
        intent.putExtra("item", introEntity);
        getActivity().setResult(getActivity().RESULT_OK, intent);
        getActivity().finish();
    }

    private boolean isChanged() {
        // Compares the current filtered content, not the raw rows, so adding blank placeholders
        // alone does not count as a change.
        ClassCourseModel.ResultModel.IntroEntity introEntity = getInfoEntity();
        if (mIntroEntity == null) {
            // With no incoming entity, any valid item counts as a change; for example, a single
            // filled title makes this true.
            return introEntity.getItems().isEmpty() ? false : true;
        } else {
            // Relies on IntroEntity.equals to compare item lists and style between the incoming
            // entity and the rebuilt one.
            return mIntroEntity.equals(introEntity) ? false : true;
        }
    }


    private void dismissDialog() {
        // Checks BJDialog's static isShowing flag, which belongs to the class rather than to
        // mDialog, before dismissing.
        if (mDialog != null && BJDialog.isShowing) {
            mDialog.dismiss();
        }
    }


    /**
     * 课程详情列表适配器
     */
    public class ClassCourseDetailAdapter extends BaseAdapter<ClassCourseModel.ResultModel.IntroEntity.ItemsEntity> {
        /**
         * View type ids 0 to 4; getViewTypeCount returns the length of TYPE_ARRAY, which lists all
         * five of them.
         */
        public int TYPE_TITLE = 0;
        public int TYPE_CONTENT = 1;
        public int TYPE_IMAGE = 2;
        public int TYPE_VIDEO = 3;
        public int TYPE_AUDIO = 4;
        /**
         * The card the user last acted on; onActivityResult writes picker results into this item,
         * so it must be set before any editor activity is launched.
         */
        private ClassCourseModel.ResultModel.IntroEntity.ItemsEntity mCurrentChooseItem;
        private int index = -1;
        /**
         * Keyed by local image path; a key being present makes bindView show the "upload failed"
         * badge with a retry click handler.
         */
        public HashMap<String, Boolean> mUploadImageFailedMap = new HashMap<>();//标记当前上传图片是否失败
        /**
         * Items whose audio is being downloaded; their rows show a spinner and ignore play taps
         * until the download finishes or fails.
         */
        public List<ClassCourseModel.ResultModel.IntroEntity.ItemsEntity> mDownloadAudioList = new ArrayList<>();//标记正在下载的音频
        /**
         * Also stores the item that is currently playing, compared by reference in bindView and in
         * the play handler.
         */
        private PlayAudioListenerImpl mPlayAudioListener;

        public ClassCourseDetailAdapter(Context context) {
            super(context);
            //初始化音频管理器
            initAudioManager();
        }


        @Override
        protected View newView(Context context, int position, ViewGroup parentView) {
            ClassCourseModel.ResultModel.IntroEntity.ItemsEntity item = (ClassCourseModel.ResultModel.IntroEntity.ItemsEntity) this.getItem(position);
            View contentView = getViewByType(item);
            ViewHolder holder = new ViewHolder();
            holder.cardView = (ClassCourseDetailInputCardView) contentView;
            contentView.setTag(R.id.holder_id, holder);
            return contentView;
        }

        @Override
        protected void bindView(View view, int position, final ClassCourseModel.ResultModel.IntroEntity.ItemsEntity item) {
            // Every rebind re-tags the card with the current item and position, because recycled
            // views may have shown a different item before.
            ViewHolder holder = (ViewHolder) view.getTag(R.id.holder_id);
            holder.cardView.setTag(item);
            holder.cardView.setTag(R.id.item_position, position);
            holder.cardView.setOnTipClickListener(mTipClickListener);//设置未设置时点击监听事件
            holder.cardView.setOnRightClickListener(mOnRightIconClickListener);//设置删除、取消时监听事件
            holder.cardView.setOnTipVisibleChangeListener(mTipVisibleChangeListener);//设置显示与未显示时的位置
            String itemType = item.getType();
            if ("title".equals(itemType)) {//如果是标题
                holder.cardView.setContentViewGravity(Gravity.CENTER_VERTICAL);//设置内容居中
                TextView contentTv = (TextView) view.findViewById(android.R.id.text1);
                // The text is cleared in the empty branch too, otherwise a recycled row could keep
                // showing the previous item's title.
                if (!TextUtils.isEmpty(item.getText())) {//有内容时显示内容视图
                    holder.cardView.showContentView();
                    contentTv.setText(item.getText());
                } else {
                    holder.cardView.showTipView();
                    contentTv.setText("");
                }
                //点击标题内容区域
                contentTv.setTag(item);
                contentTv.setOnClickListener(mOnTitleClickListener);
            } else if ("body".equals(itemType)) {//如果是输入内容
                TextView contentTv = (TextView) view.findViewById(android.R.id.text1);
                // Emptiness is tested on getText, but the row displays getLocalFormatText.
                if (!TextUtils.isEmpty(item.getText())) {//有内容时显示内容视图
                    holder.cardView.showContentView();
                    String colorStr = item.getColor();
                    contentTv.setText(item.getLocalFormatText());
                    // Color.parseColor throws on a string it cannot parse, such as "abc"; that is
                    // caught here and the view keeps whatever color it had before.
                    try {
                        if (!TextUtils.isEmpty(colorStr)) {
                            contentTv.setTextColor(Color.parseColor(colorStr));
                        } else {
                            contentTv.setTextColor(getResources().getColor(R.color.ns_grey_600));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    holder.cardView.showTipView();
                    contentTv.setText("");
                }
                contentTv.setTag(item);
                contentTv.setOnClickListener(mOnContentClickListener);

            } else if ("image".equals(itemType)) {//如果是图片
                String url = item.getUrl();
                String filePath = item.getImagePath();
                // The content view is shown when the item has either a remote URL or a local path;
                // with neither, the tip card stays visible.
                if (!TextUtils.isEmpty(url) || !TextUtils.isEmpty(filePath)) {//如果没有图片，进行显示tip视图
                    holder.cardView.showContentView();
                    ResourceImageView showImage = (ResourceImageView) holder.cardView.findViewById(android.R.id.icon);
                    TextView uploadFailed = (TextView) holder.cardView.findViewById(R.id.upload_image_status_textView);
                    Button choose = (Button) holder.cardView.findViewById(android.R.id.button1);
                    choose.setTag(item);
                    choose.setOnClickListener(mChooseImageOnClickListener);
                    // The local file wins over the URL, so a freshly picked image shows at once
                    // and still shows after the upload adds a URL.
                    if (!TextUtils.isEmpty(filePath)) {
                        showImage.setImageUri(Uri.fromFile(new File(item.getImagePath())));
                    } else if (!TextUtils.isEmpty(url)) {
                        showImage.setImageUrl(url);
                    }
                    // The failure badge applies only to local files; an item known only by URL
                    // always hides it.
                    if (!TextUtils.isEmpty(filePath)) {
                        if (mUploadImageFailedMap.containsKey(filePath)) {
                            //上传失败
                            uploadFailed.setTag(item);
                            uploadFailed.setVisibility(View.VISIBLE);
                            uploadFailed.setText(R.string.common_upload_failed);
                            uploadFailed.setOnClickListener(mOnUploadImageListener);
                        } else {
                            uploadFailed.setVisibility(View.GONE);
                        }
                    } else {
                        uploadFailed.setVisibility(View.GONE);
                    }
                    showImage.setTag(item);
                    showImage.setOnClickListener(mOnImageClickListener);

                } else {
                    holder.cardView.showTipView();
                }
            } else if ("video".equals(itemType)) {//如果是视频
                String cover = item.getCover();
                String imagePath = item.getImagePath();
                String videoPath = item.getVideoPath();
                //如果没有图片、视频，进行显示tip视图
                if (!TextUtils.isEmpty(cover)
                        || !TextUtils.isEmpty(imagePath)
                        || !TextUtils.isEmpty(videoPath)) {
                    holder.cardView.showContentView();
                    ResourceImageView show = (ResourceImageView) holder.cardView.findViewById(R.id.show_video_imageView);
                    Button choose = (Button) holder.cardView.findViewById(R.id.choose_video_btn);
                    choose.setTag(item);
                    choose.setOnClickListener(mChooseVideoClickListener);
                    // Thumbnail source is chosen in order: remote cover URL, then local cover
                    // image, then a frame taken from the local video file, sized to the image
                    // view's layout params.
                    if (!TextUtils.isEmpty(cover)) {
                        show.setImageUrl(cover);
                    } else if (!TextUtils.isEmpty(imagePath)) {
                        show.setImageUri(Uri.fromFile(new File(imagePath)));
                    } else if (!TextUtils.isEmpty(videoPath)) {
                        Bitmap back = CommonUtils.getVideoThumbnail(videoPath, show.getLayoutParams().width, show.getLayoutParams().height);
                        show.setImageBitmap(back);
                    }
                    show.setTag(item);
                    // Tapping the thumbnail opens a page only when the item has a URL; see
                    // mOnVideoClickListener.
                    show.setOnClickListener(mOnVideoClickListener);
                } else {
                    holder.cardView.showTipView();
                }
            } else if ("audio".equals(itemType)) {//如果是音频
                String audioPath = item.getAudioPath();
                String url = item.getUrl();
                //如果没有音频，进行显示tip视图
                if (!TextUtils.isEmpty(audioPath) || !TextUtils.isEmpty(url)) {
                    holder.cardView.showContentView();
                    Button choose = (Button) holder.cardView.findViewById(R.id.choose_audio_btn);
                    choose.setTag(item);
                    choose.setOnClickListener(mChooseAudioClickListener);
                    FrameLayout playAudioLayout = (FrameLayout) holder.cardView.findViewById(R.id.audio_layout);
                    ImageView playIcon = (ImageView) holder.cardView.findViewById(R.id.audio_flag_imageView);
                    ProgressBar audioProgressBar = (ProgressBar) holder.cardView.findViewById(R.id.audio_download_flag_progressBar);
                    TextView audioTime = (TextView) holder.cardView.findViewById(R.id.audio_time_textView);
                    audioTime.setText(getAudioLengthDisplay(item));
                    playAudioLayout.setTag(item);
                    playAudioLayout.setOnClickListener(mOnPlayAudioListener);
                    // Uses List.contains, so matching depends on ItemsEntity.equals; a downloading
                    // row hides the speaker and stops any animation left on the recycled view.
                    if (mDownloadAudioList.contains(item)) {//如果当前item还处于下载状态
                        playIcon.setVisibility(View.INVISIBLE);
                        audioProgressBar.setVisibility(View.VISIBLE);
                        stopRecordAnimation(playIcon);
                    } else {
                        //此处已经下载好，所以可以播放动画
                        playIcon.setVisibility(View.VISIBLE);
                        audioProgressBar.setVisibility(View.INVISIBLE);
                        // Reference comparison with the listener's current item: only the row
                        // whose item is playing animates, and the isPlaying check avoids
                        // restarting the animation on every rebind.
                        if (item == mPlayAudioListener.getAudioModel()) {//当前item和播放列表的item一致的话，进行播放动画
                            if (!isPlaying(playIcon)) {
                                startPlayAudioAnimation(playIcon);
                            }
                        } else {//如果item不在播放列表中，进行停止播放动画
                            stopRecordAnimation(playIcon);
                        }
                    }

                } else {
                    holder.cardView.showTipView();
                }
            }


        }


        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            int count = super.getCount();
            if (count <= 0) {//如果普通内容为空时，隐藏预览按钮
                mPreviewLayout.setVisibility(View.GONE);
            } else {
                mPreviewLayout.setVisibility(View.VISIBLE);
            }
            if (count <= 1) {
                mFootView.setVisibility(View.GONE);
            } else {
                mFootView.setVisibility(View.VISIBLE);
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            ClassCourseModel.ResultModel.IntroEntity.ItemsEntity item = (ClassCourseModel.ResultModel.IntroEntity.ItemsEntity) this.getItem(position);
            if ("title".equals(item.getType())) {
                return TYPE_TITLE;
            } else if ("body".equals(item.getType())) {
                return TYPE_CONTENT;
            } else if ("image".equals(item.getType())) {
                return TYPE_IMAGE;
            } else if ("video".equals(item.getType())) {
                return TYPE_VIDEO;
            } else if ("audio".equals(item.getType())) {
                return TYPE_AUDIO;
            }
            return super.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return TYPE_ARRAY.length;
        }

        public int[] TYPE_ARRAY = {TYPE_TITLE, TYPE_CONTENT, TYPE_IMAGE, TYPE_VIDEO, TYPE_AUDIO};


        /**
         * Picks one of five item layouts by type. A type matching none of them leaves id at -1,
         * which is not a layout resource, so inflate would throw.
         */
        private View getViewByType(ClassCourseModel.ResultModel.IntroEntity.ItemsEntity model) {
            int id = -1;
            String itemType = model.getType();
            if ("title".equals(itemType)) {
                id = R.layout.item_class_course_detail_for_title;
            } else if ("body".equals(itemType)) {
                id = R.layout.item_class_course_detail_for_content;
            } else if ("image".equals(itemType)) {
                id = R.layout.item_class_course_detail_for_image;
            } else if ("video".equals(itemType)) {
                id = R.layout.item_class_course_detail_for_video;
            } else if ("audio".equals(itemType)) {
                id = R.layout.item_class_course_detail_for_audio;
            }
            // The list is passed as parent only so the layout params resolve; attachToRoot is
            // false.
            View view = LayoutInflater.from(mContext).inflate(id, mListView, false);
            // Returns the inner content layout, which newView casts to
            // ClassCourseDetailInputCardView.
            return view.findViewById(R.id.class_course_detail_item_content_layout);


        }

        private ClassCourseDetailInputCardView.OnRightIconClickListener mOnRightIconClickListener = new ClassCourseDetailInputCardView.OnRightIconClickListener() {
            @Override
            public void onRightClick(ClassCourseDetailInputCardView view, final ClassCourseModel.ResultModel.IntroEntity.ItemsEntity item) {
                // Filled items need confirmation before deletion; unfilled placeholders are
                // removed at once, stopping playback first if that item is the one playing.
                if (item.isValid()) {
                    showDeleteTipDialog(item);
                } else {
                    if (item == mPlayAudioListener.getAudioModel()) {
                        stopPlay();
                    }
                    mAdapter.remove(item);
                    mAdapter.notifyDataSetChanged();
                }

            }
        };


        private ClassCourseDetailInputCardView.OnTipClickListener mTipClickListener = new ClassCourseDetailInputCardView.OnTipClickListener() {
            @Override
            public void onClick(ClassCourseDetailInputCardView view, ClassCourseModel.ResultModel.IntroEntity.ItemsEntity item) {
                // Recorded before any editor opens, so the result handled in onActivityResult
                // lands in this item.
                mCurrentChooseItem = item;
                if ("title".equals(item.getType())) {
                    int position = (int) view.getTag(R.id.item_position);
                    TextView textView = (TextView) view.findViewById(android.R.id.text1);
                    onAddTitleClick(textView, item);
                } else if ("body".equals(item.getType())) {
                    // Body text is edited in a separate activity; the result comes back under
                    // REQ_ADD_CONTENT.
                    onAddContent(item);
                } else if ("image".equals(item.getType())) {
                    onAddPhotoClick();
                } else if ("video".equals(item.getType())) {
                    onAddVideo();
                } else if ("audio".equals(item.getType())) {
                    onAddAudio();
                }
            }
        };
        private View.OnClickListener mOnTitleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassCourseModel.ResultModel.IntroEntity.ItemsEntity item = (ClassCourseModel.ResultModel.IntroEntity.ItemsEntity) v.getTag();
                // Tapping existing title text reopens the title dialog with that text pre-filled.
                mCurrentChooseItem = item;
                onAddTitleClick((TextView) v, (ClassCourseModel.ResultModel.IntroEntity.ItemsEntity) v.getTag());
            }
        };
        private View.OnClickListener mOnContentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassCourseModel.ResultModel.IntroEntity.ItemsEntity item = (ClassCourseModel.ResultModel.IntroEntity.ItemsEntity) v.getTag();
                mCurrentChooseItem = item;
                onAddContent(item);
            }
        };
        private View.OnClickListener mOnImageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassCourseModel.ResultModel.IntroEntity.ItemsEntity item = (ClassCourseModel.ResultModel.IntroEntity.ItemsEntity) v.getTag();
                // Opens the full-screen viewer for this single image, from its URL or local path.
                onViewLargeImage(item);
            }
        };
        private View.OnClickListener mOnVideoClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassCourseModel.ResultModel.IntroEntity.ItemsEntity item = (ClassCourseModel.ResultModel.IntroEntity.ItemsEntity) v.getTag();
                //传递给视频播放进行相应的播放视频
                if (!TextUtils.isEmpty(item.getUrl())) {
                    Intent intent = ActivityHelper.getWebViewIntent(getActivity(), item.getUrl());
                    startActivity(intent);
                }
            }
        };
        private ClassCourseDetailInputCardView.OnTipVisibleChangeListener mTipVisibleChangeListener = new ClassCourseDetailInputCardView.OnTipVisibleChangeListener() {
            @Override
            public void onVisibleChange(boolean visible, ClassCourseDetailInputCardView cardView, ClassCourseModel.ResultModel.IntroEntity.ItemsEntity item) {
                String itemType = item.getType();
                if (visible) {//当显示tip时
                    if ("title".equals(itemType)) {//标题
                    } else if ("body".equals(itemType)) {//内容
                    } else if ("image".equals(itemType)) {
                    } else if ("video".equals(itemType)) {
                    } else if ("audio".equals(itemType)) {
                    }
                } else {//不显示tip时
                    if ("title".equals(itemType)) {//标题
                    } else if ("body".equals(itemType)) {//内容
                    } else if ("image".equals(itemType)) {
                    } else if ("video".equals(itemType)) {
                    } else if ("audio".equals(itemType)) {
                    }
                }
            }

        };
        /**
         * Toggle handler: tapping the playing row stops it, tapping another row switches playback
         * to it, and a row still downloading ignores taps.
         */
        private View.OnClickListener mOnPlayAudioListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassCourseModel.ResultModel.IntroEntity.ItemsEntity model = (ClassCourseModel.ResultModel.IntroEntity.ItemsEntity) view.getTag();
                // Read before stopPlay, because stopping may run onStopPLay, which clears the
                // current item; the old value is what decides whether this tap only stops.
                ClassCourseModel.ResultModel.IntroEntity.ItemsEntity currentModel = mPlayAudioListener.getAudioModel();
                if (!mDownloadAudioList.contains(model)) {//如果item在下载列表中不起效
                    stopPlay();//停止播放音频
                    if (model != currentModel) {//如果当前播放的模型和item不一致时，进行播放，否则什么都不执行
                        //此处播放本地音频
                        String audioPlayPath = model.getAudioPath();
                        if (!TextUtils.isEmpty(audioPlayPath)) {
                            mManager.setSource(model.getAudioPath());
                            mManager.startPlay();//开始播放
                        } else {//本地没有音频时先下载
                            // Marked as downloading and made the current item, so downloadAudio
                            // starts playback on success only if no other row was chosen in the
                            // meantime.
                            mDownloadAudioList.add(model);//首先下载该音频
                            downloadAudio(model);
                        }
                        mPlayAudioListener.setAudioModel(model);
                        // Refreshes rows so the spinner or animation moves to the newly chosen
                        // item.
                        notifyDataSetChanged();
                    }
                }
            }
        };

        private View.OnClickListener mOnUploadImageListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassCourseModel.ResultModel.IntroEntity.ItemsEntity model = (ClassCourseModel.ResultModel.IntroEntity.ItemsEntity) view.getTag();
                // Clearing the failure mark first hides the badge while the retry runs; a new
                // failure puts it back.
                mUploadImageFailedMap.remove(model.getImagePath());
                notifyDataSetChanged();
                showProgressDialog();
                uploadImage(model);//重新上传

            }
        };
        private View.OnClickListener mChooseImageOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择照片
                ClassCourseModel.ResultModel.IntroEntity.ItemsEntity model = (ClassCourseModel.ResultModel.IntroEntity.ItemsEntity) v.getTag();
                // Tapping "choose" on a filled image replaces its picture through the same photo
                // dialog used for an empty card.
                mCurrentChooseItem = model;
                onAddPhotoClick();
            }
        };
        private View.OnClickListener mChooseAudioClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择音频
                ClassCourseModel.ResultModel.IntroEntity.ItemsEntity model = (ClassCourseModel.ResultModel.IntroEntity.ItemsEntity) v.getTag();
                mCurrentChooseItem = model;
                onAddAudio();
            }
        };
        private View.OnClickListener mChooseVideoClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择视频
                ClassCourseModel.ResultModel.IntroEntity.ItemsEntity model = (ClassCourseModel.ResultModel.IntroEntity.ItemsEntity) v.getTag();
                mCurrentChooseItem = model;
                onAddVideo();
            }
        };

        public ClassCourseModel.ResultModel.IntroEntity.ItemsEntity getCurrentChooseItem() {
            return mCurrentChooseItem;
        }

        public List<ClassCourseModel.ResultModel.IntroEntity.ItemsEntity> getValidList() {
            // Builds a new list and leaves the adapter's own list, including placeholders,
            // untouched.
            List<ClassCourseModel.ResultModel.IntroEntity.ItemsEntity> dataList = new ArrayList<>();
            List<ClassCourseModel.ResultModel.IntroEntity.ItemsEntity> origiList = getList();
            for (ClassCourseModel.ResultModel.IntroEntity.ItemsEntity item : origiList) {
                if (item.isValid()) {
                    dataList.add(item);
                }
            }
            return dataList;
        }

        class ViewHolder {
            ClassCourseDetailInputCardView cardView;
        }


        /**
         * Copies each text change straight into a ClassDetailItemModel's content.
         */
        class EditTextWatcher implements TextWatcher {
            private EditText editText;
            private ClassDetailItemModel model;

            public EditTextWatcher(EditText editText, ClassDetailItemModel model) {
                this.editText = editText;
                this.model = model;
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                model.setContent(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        }

        public String getAudioLengthDisplay(ClassCourseModel.ResultModel.IntroEntity.ItemsEntity item) {
            // Formats a length in seconds as minutes and seconds, omitting the minutes part when
            // it is zero: 75 gives 1'15'', 42 gives 42'', and 120 gives 2'0''.
            int secondLength = item.getLength();
            String audioLengthDisplay;
            StringBuilder sb = new StringBuilder();
            int minute = secondLength / 60;
            int second = secondLength % 60;
            sb.append(minute == 0 ? "" : minute + "'");
            sb.append(second + "''");
            audioLengthDisplay = sb.toString();
            return audioLengthDisplay;
        }

        private void startPlayAudioAnimation(ImageView playAudioIcon) {
            // The audio_animation drawable is cast to AnimationDrawable, so it must stay an
            // animation-list resource.
            playAudioIcon.setImageResource(R.drawable.audio_animation);
            AnimationDrawable mVoiceAnim = (AnimationDrawable) playAudioIcon.getDrawable();
            mVoiceAnim.start();
        }

        private void stopRecordAnimation(ImageView playAudioIcon) {
            // Does nothing unless an animation is running; otherwise it stops it and puts back the
            // static speaker icon.
            if (isPlaying(playAudioIcon)) {
                AnimationDrawable mVoiceAnim = (AnimationDrawable) playAudioIcon.getDrawable();
                mVoiceAnim.stop();
                playAudioIcon.setImageResource(R.drawable.ic_classcard_speaker_03);
            }
        }

        private boolean isPlaying(ImageView playAudioIcon) {
            // Reports only whether the icon's drawable is a running animation; it says nothing
            // about the audio player itself.
            Drawable drawable = playAudioIcon.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                AnimationDrawable mVoiceAnim = (AnimationDrawable) drawable;
                if (mVoiceAnim.isRunning()) {
                    return true;
                }
            }
            return false;
        }


        private void initAudioManager() {
            // Writes the fragment's mManager field, so the fragment's onStop and delete path stop
            // the same player the rows use.
            mManager = AudioRecorderManager.newInstance();
            mPlayAudioListener = new PlayAudioListenerImpl() {
                @Override
                public void onStartPlay() {

                }

                @Override
                public void inPlaying(long currentTime) {

                }

                @Override
                public void onStopPLay() {
                    // When playback stops, the current item is cleared and the rows rebind so the
                    // playing animation stops.
                    mCurrentAudioItem = null;
                    notifyDataSetChanged();
                }
            };
            mManager.setPlayingListener(mPlayAudioListener);

        }

        public void stopPlay() {
            mManager.stopPlay();
        }

        /**
         * Adds a current-item slot to the player callback so playback state and row display read
         * the same reference.
         */
        abstract class PlayAudioListenerImpl implements AudioRecorderManager.PlayingAudioListener {
            public ClassCourseModel.ResultModel.IntroEntity.ItemsEntity mCurrentAudioItem;

            public void setAudioModel(ClassCourseModel.ResultModel.IntroEntity.ItemsEntity item) {
                mCurrentAudioItem = item;
            }

            public ClassCourseModel.ResultModel.IntroEntity.ItemsEntity getAudioModel() {
                return mCurrentAudioItem;
            }
        }

        /**
         * Downloads a URL-only audio item into the cache directory, stores it in StoreManager
         * under its URL, and plays it if the item is still the chosen one.
         */
        public void downloadAudio(final ClassCourseModel.ResultModel.IntroEntity.ItemsEntity model) {
            //创建本地文件
            final File downloadFile = new File(CommonDirectoryBuilder.getInstance().getCacheDir() + new Date().getTime() + ".mp3");
            if (!downloadFile.exists()) {
                try {
                    downloadFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            StorageApi.downloadV1(model.getUrl(), new HttpDownloadListener() {
                @Override
                public void onSucceed(File file, RequestParams params) {
                    // Results are dropped once the fragment is detached; otherwise the item leaves
                    // the downloading list whether or not the copy below succeeds.
                    if (isAdded()) {
                        mDownloadAudioList.remove(model);
                        try {

                            FileInputStream fis = new FileInputStream(file);
                            StoreManager.getInstance().addAudio(model.getUrl(), fis);
                            // The playable path comes from StoreManager's copy, not from the
                            // downloaded file, which is only scheduled for deletion when the
                            // process exits.
                            File audioFile = StoreManager.getInstance().getAudio(model.getUrl());
                            //播放音频
                            model.setAudioPath(audioFile.getAbsolutePath());
                            file.deleteOnExit();
                            ClassCourseModel.ResultModel.IntroEntity.ItemsEntity currentPlayModel = mPlayAudioListener.getAudioModel();
                            // If the user tapped another row while downloading, the current item
                            // has changed and this audio is not played.
                            if (model == currentPlayModel) {
                                mManager.setSource(model.getAudioPath());
                                mManager.startPlay();//开始播放
                                mPlayAudioListener.setAudioModel(model);
                            }
                            notifyDataSetChanged();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        notifyDataSetChanged();
                    }

                }

                @Override
                public void onProcess(long cur, long all) {

                }

                @Override
                public void onFailure(int code, String msg, RequestParams params) {
                    // On failure the message is shown and the row returns to its normal, playable
                    // state; the next tap tries the download again.
                    if (isAdded()) {
                        BJToast.makeToastAndShow(msg);
                        mDownloadAudioList.remove(model);
                        notifyDataSetChanged();
                    }
                }
            }, downloadFile);
        }
    }

    /**
     * 显示未完成相关提示对话框
     */
    private void showTipDialog() {
        // Confirms leaving with unsaved changes: button 0 only closes the dialog, button 1
        // finishes the activity without setting a result.
        dismissDialog();
        mDialog = new BJDialog.Builder(getActivity())
                .setMessage(getString(R.string.class_course_info_give_up_tip))
                .setButtons(new String[]{getString(R.string.common_cancel), getString(R.string.common_give_up)})
                .setButtonColors(new int[]{getResources().getColor(R.color.ns_grey_500), getResources().getColor(R.color.ns_blue)})
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText dialogEditTextView) {
                        if (buttonIndex == 0) {
                            dismissDialog();
                        } else if (buttonIndex == 1) {
                            getActivity().finish();
                        }
                        return false;
                    }
                })
                .setCancelable(true)
                .build();
        mDialog.show();
    }

    /**
     * 显示删除item提示
     */
    private void showDeleteTipDialog(final ClassCourseModel.ResultModel.IntroEntity.ItemsEntity item) {
        // Delete confirmation: button 1 stops any playback, whichever row is playing, then removes
        // the item and refreshes the list.
        dismissDialog();
        mDialog = new BJDialog.Builder(getActivity())
                .setMessage(getString(R.string.class_course_info_item_delete_tip))
                .setButtons(new String[]{getString(R.string.common_cancel), getString(R.string.common_delete)})
                .setButtonColors(new int[]{getResources().getColor(R.color.ns_grey_500), getResources().getColor(R.color.ns_red)})
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText dialogEditTextView) {
                        if (buttonIndex == 0) {
                            dismissDialog();
                        } else if (buttonIndex == 1) {
                            mAdapter.stopPlay();
                            mAdapter.remove(item);
                            mAdapter.notifyDataSetChanged();
                        }
                        return false;
                    }
                })
                .setCancelable(true)
                .build();
        mDialog.show();
    }


    private void uploadImage(final ClassCourseModel.ResultModel.IntroEntity.ItemsEntity item) {
        // The callbacks are posted to the list view, which runs them on the UI thread where the
        // adapter and dialogs may be touched.
        StorageApi.uploadImageV1(item.getImagePath(), 1, new ServiceApi.HttpResultListener<UploadImageModel>(UploadImageModel.class) {
            @Override
            public void onSuccess(final UploadImageModel result, RequestParams params) {
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Dismisses the progress dialog shown by onActivityResult or by the retry
                        // handler before this upload started.
                        dismissProgressDialog();
                        //更新id到当前item的item去
                        if (item != null) {
                            String itemType = item.getType();
                            if ("image".equals(itemType)) {
                                // On success the item keeps its local path, which bindView still
                                // prefers for display, and gains the server's storage id and URL.
                                mAdapter.mUploadImageFailedMap.remove(item.getImagePath());
                                item.setStorageId(result.getId());
                                item.setUrl(result.getUrl());
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, final String msg, RequestParams params) {
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        BJToast.makeToastAndShow(getActivity(), msg);
                        //上传失败的item
                        ClassCourseModel.ResultModel.IntroEntity.ItemsEntity currentItem = item;
                        if (currentItem != null) {
                            String itemType = currentItem.getType();
                            if ("image".equals(itemType)) {
                                // The failed path is recorded so bindView shows the retry badge on
                                // this row.
                                mAdapter.mUploadImageFailedMap.put(currentItem.getImagePath(), true);
                                mAdapter.notifyDataSetChanged();
                            }

                        }
                    }
                });
            }
        });
    }

    /**
     * Single-line edit dialog pre-filled with the current title; input is trimmed before it is
     * checked and stored.
     */
    private void onAddTitleClick(TextView view, final ClassCourseModel.ResultModel.IntroEntity.ItemsEntity item) {
        dismissDialog();
        mDialog = new BJDialog.Builder(getActivity())
                .setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_SINGLE_TEXT)
                .setPlaceHolder("标题最多输入10个字")
                .setTitle("请输入标题")
                .setMessage(view.getText().toString())
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText dialogEditTextView) {
                        String inputContent = dialogEditTextView.getText().toString().trim();
                        // More than 10 characters after trimming is rejected: the error is shown
                        // and true is returned for that case. An empty result is accepted and
                        // clears the title, so the row returns to its tip card.
                        if (!TextUtils.isEmpty(inputContent) && inputContent.length() > 10) {
                            dialogEditTextView.setError("标题最多输入10个字     ");
                            return true;
                        } else {
                            item.setText(inputContent);
                            mAdapter.notifyDataSetChanged();
                            return false;
                        }
                    }
                })
                .build();
        mDialog.show();
    }

    /**
     * Choose photo dialog.
     * 构建弹出框选择照片
     */
    private void onAddPhotoClick() {
        dismissDialog();
        mDialog = new BJDialog.Builder(getActivity())
                .setButtons(new String[]{"拍照", "选择照片"})
                .setCancelable(true)
                .setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS)
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText dialogEditTextView) {
                        if (buttonIndex == 0) {//相机拍照
                            AppPermissions.newPermissions(getActivity()).request("android.permission.CAMERA").subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    if (aBoolean) {
                                        // No cropping is requested, and Integer.MAX_VALUE is
                                        // passed for both size bounds.
                                        CropImageActivity.crop(
                                                NewClassCourseDetailFragment.this,
                                                CropImageActivity.ChooseImageType.TYPE_CHOOSE_FROM_CAMERA,
                                                CropImageActivity.CropImageType.TYPE_CROP_IMAGE_NONE,
                                                Integer.MAX_VALUE, Integer.MAX_VALUE);
                                    } else {
                                        BJToast.makeToastAndShow(R.string.common_permission_camera);
                                    }
                                }
                            });
                        } else if (buttonIndex == 1) {//选择照片
                            AppPermissions.newPermissions(getActivity()).request("android.permission.READ_EXTERNAL_STORAGE").subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    if (aBoolean) {
                                        CropImageActivity.crop(
                                                NewClassCourseDetailFragment.this,
                                                CropImageActivity.ChooseImageType.TYPE_CHOOSE_FROM_ALBUM,
                                                CropImageActivity.CropImageType.TYPE_CROP_IMAGE_NONE,
                                                Integer.MAX_VALUE, Integer.MAX_VALUE);
                                    } else {
                                        BJToast.makeToastAndShow(R.string.common_permission_sd_card);
                                    }
                                }
                            });
                        }
                        return false;
                    }
                }).build();

        mDialog.show();
    }

    /**
     * 跳转视频摄影机界面
     */
    private void gotoVideo(int requestCode) {
        // The requestCode parameter only goes into the intent builder; the activity result always
        // returns under REQ_UPLOAD_VIDEO.
        Intent intent = ActivityHelper.getClassCourseUploadVideoIntent(getActivity(), requestCode);
        startActivityForResult(intent, REQ_UPLOAD_VIDEO);
    }

    /**
     * 添加音频
     */
    private void onAddAudio() {
        // Opens the audio upload screen; its "item" result fills the current choice's storage id,
        // path, length and URL.
        Intent intent = ActivityHelper.getClassCourseUploadAudioIntent(getActivity());
        startActivityForResult(intent, REQ_UPLOAD_AUDIO);
    }

    /**
     * 添加视频
     */
    public final void onAddVideo() {
        // Two-entry chooser that opens the video screen with 2000 for recording or 2001 for the
        // album.
        dismissDialog();
        mDialog = new BJDialog.Builder(getActivity())
                .setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS)
                .setButtons(new String[]{"拍视频", "从相册中选取视频"})
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText dialogEditTextView) {
                        if (buttonIndex == 0) {
                            gotoVideo(2000);//拍视频
                        } else if (buttonIndex == 1) {
                            gotoVideo(2001);//从相册选取视频
                        }
                        return false;
                    }

                })
                .build();

        mDialog.show();

    }

    /**
     * 编辑内容
     */
    private void onAddContent(ClassCourseModel.ResultModel.IntroEntity.ItemsEntity item) {
        // The item is passed to the editor, and the edited copy comes back under REQ_ADD_CONTENT.
        Intent intent = ActivityHelper.getEditContentIntent(getActivity(), item);
        startActivityForResult(intent, REQ_ADD_CONTENT);
    }

    /**
     * 预览大图
     */
    private void onViewLargeImage(ClassCourseModel.ResultModel.IntroEntity.ItemsEntity item) {
        // Wraps the item's URL and local path into a one-element list and converts it to a
        // fastjson JSONArray, which the viewer opens at index 0 of 1.
        ViewLargeImage img = new ViewLargeImage();
        img.url = item.getUrl();
        img.filepath = item.getImagePath();
        List<ViewLargeImage> list = new ArrayList<>();
        list.add(img);
        JSONArray jsonArray = JSONArray.parseArray(JSON.toJSONString(list));
        ViewLargeImageActivity.launch(getActivity(), jsonArray, 0, 1);
    }


    /**
     * Carries the two properties, url and filepath, that fastjson writes into the JSON for the
     * image viewer.
     */
    public class ViewLargeImage implements Serializable {
        public String url;
        public String filepath;

        public ViewLargeImage() {
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getFilepath() {
            return filepath;
        }

        public void setFilepath(String filepath) {
            this.filepath = filepath;
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so cancelling a picker leaves the chosen item as it was.
        if (resultCode == Activity.RESULT_OK) {
            // Each branch writes into the recorded current item only when its type matches the
            // result, so a choice left over from a different kind of card is not overwritten.
            if (requestCode == 9999) {//裁剪图片返回
                CropItem item = (CropItem) data.getSerializableExtra("KEY_CROP_ITEM");
                String filePath = item.file;
                //点击的item
                ClassCourseModel.ResultModel.IntroEntity.ItemsEntity currentItem = mAdapter.getCurrentChooseItem();
                if (currentItem != null) {
                    String itemType = currentItem.getType();
                    if ("image".equals(itemType)) {
                        // Setting the new local path, clearing the URL and resetting the storage
                        // id to 0 drops the old remote image; a new URL and id come only from the
                        // upload started just below.
                        currentItem.setImagePath(filePath);
                        currentItem.setUrl("");
                        currentItem.setStorageId(0L);
                        mAdapter.notifyDataSetChanged();
                        showProgressDialog();
                        uploadImage(currentItem);//上传图片
                        CommonEvent.EventHandler.umengOnEvent(getActivity(), CommonEvent.UmengEvent.CLASS_COURSE_DETAIL_ADD_IMAGE);
                    }
                }
            } else if (requestCode == REQ_UPLOAD_VIDEO) {
                ClassCourseModel.ResultModel.IntroEntity.ItemsEntity currentItem = mAdapter.getCurrentChooseItem();
                if (currentItem != null) {
                    String itemType = currentItem.getType();
                    if ("video".equals(itemType)) {
                        // Copies the recorded video's id, local video path and local cover path
                        // into the card; the thumbnail then comes from that cover.
                        ClassCourseModel.ResultModel.IntroEntity.ItemsEntity model = (ClassCourseModel.ResultModel.IntroEntity.ItemsEntity) data.getSerializableExtra("item");
                        currentItem.setVideoId(model.getVideoId());
                        currentItem.setVideoPath(model.getVideoPath());
                        currentItem.setImagePath(model.getImagePath());
                        mAdapter.notifyDataSetChanged();
                        CommonEvent.EventHandler.umengOnEvent(getActivity(), CommonEvent.UmengEvent.CLASS_COURSE_DETAIL_ADD_VIDEO);
                    }
                }
            } else if (requestCode == REQ_UPLOAD_AUDIO) {
                ClassCourseModel.ResultModel.IntroEntity.ItemsEntity currentItem = mAdapter.getCurrentChooseItem();
                if (currentItem != null) {
                    String itemType = currentItem.getType();
                    if ("audio".equals(itemType)) {
                        ClassCourseModel.ResultModel.IntroEntity.ItemsEntity model = (ClassCourseModel.ResultModel.IntroEntity.ItemsEntity) data.getSerializableExtra("item");
                        currentItem.setStorageId(model.getStorageId());
                        currentItem.setAudioPath(model.getAudioPath());
                        currentItem.setLength(model.getLength());
                        currentItem.setUrl(model.getUrl());
                        mAdapter.notifyDataSetChanged();
                        CommonEvent.EventHandler.umengOnEvent(getActivity(), CommonEvent.UmengEvent.CLASS_COURSE_DETAIL_ADD_AUDIO);
                    }
                }
            } else if (requestCode == REQ_ADD_CONTENT) {
                ClassCourseModel.ResultModel.IntroEntity.ItemsEntity currentItem = mAdapter.getCurrentChooseItem();
                if (currentItem != null) {
                    String itemType = currentItem.getType();
                    if ("body".equals(itemType)) {
                        // Copies the formatted text and its styling fields back from the editor's
                        // returned copy.
                        ClassCourseModel.ResultModel.IntroEntity.ItemsEntity model = (ClassCourseModel.ResultModel.IntroEntity.ItemsEntity) data.getSerializableExtra("item");
                        currentItem.setLocalFormatText(model.getLocalFormatText());
                        currentItem.setColor(model.getColor());
                        currentItem.setFontSize(model.getFontSize());
                        currentItem.setFontWeight(model.getFontWeight());
                        currentItem.setTextAlign(model.getTextAlign());
                        mAdapter.notifyDataSetChanged();
                    }
                }
            } else if (requestCode == REQ_TO_PREVIEW) {
                // The preview page can return a different style, which later saves and previews
                // will carry.
                mStyle = data.getStringExtra("flag");
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (mPreviewLayout == v) {
            //预览
            showProgressDialog();
            preview();
        } else if (mTitleView == v) {
            // Each add button appends a blank item of its type; it renders as a tip card and stays
            // out of saved content until it becomes valid.
            ClassCourseModel.ResultModel.IntroEntity.ItemsEntity model = new ClassCourseModel.ResultModel.IntroEntity.ItemsEntity();
            model.setType("title");
            mAdapter.add(model);
            mAdapter.notifyDataSetChanged();
        } else if (mContentView == v) {
            ClassCourseModel.ResultModel.IntroEntity.ItemsEntity model = new ClassCourseModel.ResultModel.IntroEntity.ItemsEntity();
            model.setType("body");
            mAdapter.add(model);
            mAdapter.notifyDataSetChanged();
        } else if (mImageView == v) {
            ClassCourseModel.ResultModel.IntroEntity.ItemsEntity model = new ClassCourseModel.ResultModel.IntroEntity.ItemsEntity();
            model.setType("image");
            mAdapter.add(model);
            mAdapter.notifyDataSetChanged();
        } else if (mVideoView == v) {
            ClassCourseModel.ResultModel.IntroEntity.ItemsEntity model = new ClassCourseModel.ResultModel.IntroEntity.ItemsEntity();
            model.setType("video");
            mAdapter.add(model);
            mAdapter.notifyDataSetChanged();
        } else if (mVoiceView == v) {
            ClassCourseModel.ResultModel.IntroEntity.ItemsEntity model = new ClassCourseModel.ResultModel.IntroEntity.ItemsEntity();
            model.setType("audio");
            mAdapter.add(model);
            mAdapter.notifyDataSetChanged();
        }
        // Scrolls to the last row so a newly added item comes into view.
        mListView.smoothScrollToPosition(mAdapter.getCount() - 1);
    }

    /**
     * 键盘监听
     */
    @Override
    public boolean onKeyUpInFragment(int keyCode, KeyEvent event) {
        // Back key follows the same rule as the back arrow: with unsaved changes the confirmation
        // dialog opens and the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isChanged()) {
                showTipDialog();
                return true;
            }
        }
        return super.onKeyUpInFragment(keyCode, event);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops audio when the screen goes to the background; the player's stop callback then
        // resets the row animation.
        mAdapter.stopPlay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any open dialog and cancels a pending preview request so no callback runs against
        // a destroyed fragment.
        dismissDialog();
        CommonUtils.cancelRequest(mGetPreviewUrlCall);
    }
}
