/*
 * Bottom input bar that publishes either a new post under a thread or a comment on a post, with an
 * image toolbar child fragment for attaching pictures in post mode. init reads the mode and target
 * ids from the arguments, createView attaches the child fragment, and onViewCreated wires the
 * click, text and photo listeners. On send, onClick checks for content and finished uploads, shows
 * a progress dialog, and passes the request to requestLogin inside a FragmentRunnable whose exec
 * calls PostManager. Result callbacks post their UI work through mHandler. The send button's
 * enabled state is recomputed from the text and from imageCount, which the child fragment updates
 * through OnLoadPhotoListener.
 */
package com.valravia.social.ui.activity.feed;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.valravia.common.http.RequestParams;
import com.valravia.common.utils.ToastUtils;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.social.R;
import com.valravia.social.application.AppContext;
import com.valravia.social.common.ServiceApi;
import com.valravia.social.manager.PostManager;
import com.valravia.social.model.CommentModel;
import com.valravia.social.model.PostModel;
import com.valravia.social.ui.activity.BaseFragment;

/**
 * 发布帖子、评论内容的工具条
 * (1) 图片，发布
 */

public class PublishToolbarFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Input whose text is sent as the post or comment body; publish success clears it.
     */
    EditText mEdit;

    /**活动id*/
    long mThreadId;
    /**帖子id*/
    long mPostId;
    /**回复评论时的评论id*/
    long mCommentId;
    /**默认是帖子，如果是评论是1*/
    public static final String TYPE = "type";
    /**
     * Default mode: publishes under mThreadId together with the child fragment's upload ids.
     */
    public static final int TYPE_POST = 0;
    /**
     * Comment mode: publishes to mPostId with mCommentId, sends no images and hides the image icon
     * in onViewCreated.
     */
    public static final int TYPE_COMMENT = 1;
    /**
     * Argument keys read in init; each id is taken only when its key is present.
     */
    public static final String THREAD_ID = "thread_id";
    public static final String POST_ID = "post_id";
    public static final String COMMENT_ID = "comment_id";
    public static final String HIDE_ON_TOUCH = "hide_onTouch";
    /**发布成功或点击布局后是否隐藏输入框*/
    boolean mHideOnTouch;

    /**
     * Stays TYPE_POST when there are no arguments, and Bundle.getInt also returns 0 (TYPE_POST)
     * when TYPE is absent.
     */
    int mType = TYPE_POST;
    ImageView mIcon;
    Button mBtn;
    /**
     * Container hosting the child image fragment; the icon toggles it between VISIBLE and GONE.
     */
    ViewGroup mImageToolbarLayout;

    private OnLoadPhotoListener mListener;
    ImageToolbarFragment mToolbarFragment;
    /**
     * Number of upload ids last reported by the child fragment, so text edits keep the button
     * enabled while images are attached.
     */
    int imageCount = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_publish_toolbar;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View parentView, Bundle savedInstanceState) {
        // Views are found by platform ids (icon, button1, edit) inside this fragment's layout.
        mIcon = (ImageView) findViewById(parentView, android.R.id.icon);
        mBtn = (Button) findViewById(parentView, android.R.id.button1);
        mEdit = (EditText) findViewById(parentView, android.R.id.edit);
        mImageToolbarLayout = (ViewGroup) findViewById(parentView, R.id.fragment_img_toolbar);

        Bundle bundle = new Bundle();
        // The child is always built with a "type" of 1, whatever this fragment's own mType is.
        bundle.putInt("type", 1);
        mToolbarFragment = (ImageToolbarFragment) Fragment.instantiate(getContext(),
                ImageToolbarFragment.class.getName(),bundle);
        // The child is committed into the container up front; onClick re-commits it only if it is
        // no longer added.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_img_toolbar, mToolbarFragment)
                .commit();
    }

    Handler mHandler;
    @Override
    public void init(Bundle savedInstanceState) {
        // Missing keys leave the field unchanged (0 by default), so values set earlier through the
        // setters survive.
        if (getArguments() != null) {
            mType = getArguments().getInt(TYPE);
            if (getArguments().containsKey(THREAD_ID)) {
                mThreadId = getArguments().getLong(THREAD_ID);
            }
            if (getArguments().containsKey(POST_ID)) {
                mPostId = getArguments().getLong(POST_ID);
            }
            if (getArguments().containsKey(COMMENT_ID)) {
                mCommentId = getArguments().getLong(COMMENT_ID);
            }
            if (getArguments().containsKey(HIDE_ON_TOUCH)) {
                mHideOnTouch = getArguments().getBoolean(HIDE_ON_TOUCH);
            }
        }
        // Handler bound to the looper of the thread running init; the network callbacks post their
        // UI updates through it.
        mHandler = new Handler();

        /**隐藏掉上面的导航栏*/
        getNavBar().hide();
    }

    public long getThreadId() {
        return mThreadId;
    }

    /**
     * Setters let the caller retarget the bar after creation; a successful comment resets
     * mCommentId to 0.
     */
    public void setThreadId(long mThreadId) {
        this.mThreadId = mThreadId;
    }

    public long getPostId() {
        return mPostId;
    }

    public void setPostId(long mPostId) {
        this.mPostId = mPostId;
    }

    public long getCommentId() {
        return mCommentId;
    }

    public void setCommentId(long mCommentId) {
        this.mCommentId = mCommentId;
    }

    /**
     * Only changes the publish branch; icon visibility is decided once in onViewCreated.
     */
    public void setType(int mType) {
        this.mType = mType;
    }

    @Override
    public void onClick(View v) {
        // Icon tap toggles the image panel; send tap validates and publishes.
        if (v.equals(mIcon)) {
            //弹出/收起发图
            if (mImageToolbarLayout.getVisibility() == View.GONE) {
                mImageToolbarLayout.setVisibility(View.VISIBLE);
                // Re-attach only when detached, avoiding a second replace of the same instance.
                if (!mToolbarFragment.isAdded()) {
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.fragment_img_toolbar, mToolbarFragment)
                            .commit();
                }
            } else {
                mImageToolbarLayout.setVisibility(View.GONE);
            }
        } else if (v.equals(mBtn)) {

            // Blocks only when the text is empty and mUploadImages is null; whitespace-only text
            // passes this check.
            if (TextUtils.isEmpty(mEdit.getText()) && mToolbarFragment.mUploadImages == null) {
                Toast.makeText(getContext(), R.string.publish_content_empty, Toast.LENGTH_SHORT).show();
            } else {
                // Unfinished uploads abort before the progress dialog is shown, so nothing needs
                // dismissing here.
                if (!mToolbarFragment.checkUploadFinish()) {
                    Toast.makeText(getContext(), R.string.publish_upload_incomplete, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Dismissed in the success and failure callbacks of both branches.
                showProgressDialog();

                //发布新主题
                if (mType == TYPE_POST) {
                    HubbleStatisticsSDK.onEvent(this, "2", "Club_comment", "", null);

                    // The request is built inside exec of the FragmentRunnable given to
                    // requestLogin.
                    AppContext.getInstance().getSocialHandler().requestLogin(getActivity(), new FragmentRunnable() {
                        @Override
                        public void exec() {
                            // Sends the untrimmed text and the child's upload ids.
                            PostManager.getInstance().publishPost(mThreadId,
                                    mEdit.getText().toString(),
                                    mToolbarFragment.getUploadIds(),
                                    new ServiceApi.HttpResultListener<PostModel>(PostModel.class) {
                                        @Override
                                        public void onSuccess(PostModel postModel, RequestParams requestParams) {
                                            // Runs on mHandler's thread so the view changes below
                                            // happen there rather than on the callback's thread.
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Resets the bar: empty text, disabled button,
                                                    // cleared images.
                                                    mEdit.getText().clear();
                                                    mBtn.setEnabled(false);
                                                    Toast.makeText(getContext(), R.string.publish_success, Toast.LENGTH_SHORT)
                                                            .show();
                                                    mToolbarFragment.clear();
                                                    //隐藏掉输入框
                                                    if (mHideOnTouch) {
                                                        // Hides this whole fragment only when HIDE_ON_TOUCH
                                                        // was passed as true.
                                                        getFragmentManager()
                                                                .beginTransaction()
                                                                .hide(PublishToolbarFragment.this)
                                                                .commit();
                                                    }
                                                    hideKeyboard();
                                                    dismissProgressDialog();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFailure(final int errorCode, final String errorMessage, RequestParams requestParams) {
                                            // On failure the text and images are kept so the user
                                            // can resend; the server message is shown.
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtils.showShortToast(getContext(), errorMessage);
                                                    dismissProgressDialog();
                                                    hideKeyboard();
                                                }
                                            });
                                        }
                                    });
                        }
                    });
                } else {
                    AppContext.getInstance().getSocialHandler().requestLogin(getActivity(), new FragmentRunnable() {
                        @Override
                        public void exec() {
                            // Comment request carries the post id, the reply target (0 when not
                            // replying) and the untrimmed text.
                            PostManager.getInstance().publishComment(mPostId,
                                    mCommentId, mEdit.getText().toString(),
                                    new ServiceApi.HttpResultListener<CommentModel>(CommentModel.class) {
                                        @Override
                                        public void onSuccess(CommentModel comment, RequestParams requestParams) {
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mEdit.getText().clear();
                                                    // Reset so the next comment is sent with a comment
                                                    // id of 0 unless setCommentId is called again.
                                                    mCommentId = 0;
                                                    mBtn.setEnabled(false);
                                                    Toast.makeText(getContext(), R.string.publish_success, Toast.LENGTH_SHORT)
                                                            .show();
                                                    dismissProgressDialog();
                                                    //隐藏掉输入框
                                                    if (mHideOnTouch) {
                                                        getFragmentManager()
                                                                .beginTransaction()
                                                                .hide(PublishToolbarFragment.this)
                                                                .commit();
                                                    }

                                                    hideKeyboard();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFailure(final int errorCode, final String errorMessage, RequestParams requestParams) {
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtils.showShortToast(getContext(), errorMessage);
                                                    dismissProgressDialog();
                                                    hideKeyboard();
                                                }
                                            });
                                        }
                                    });
                        }
                    });
                }
            }
        }
    }

    public void setEditContent(CharSequence text) {
        mEdit.setText(text);
    }

    public EditText getEditText() {
        return mEdit;
    }

    public void setEditHint(CharSequence hint) {
        // Hint becomes the comment_reply string, then the given text, then a colon; for example
        // hint "user1" gives that prefix followed by "user1:".
        mEdit.setHint(getResources().getString(R.string.comment_reply) + hint + ":");
    }

    public void clearEditHint() {
        mEdit.setHint(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Comment mode has no image support, so the icon is hidden but still gets the listener
        // below.
        if (mType == TYPE_COMMENT) {
            mIcon.setVisibility(View.GONE);
        }
        mIcon.setOnClickListener(this);
        mBtn.setOnClickListener(this);
        //子fragment 先添加，通过回调的方式设置监听
        mListener = new OnLoadPhotoListener();
        // Lets the child report image changes back to this fragment.
        mToolbarFragment.setOnPhotoLoadListener(mListener);
        /**为编辑框添加监听事件，根据输入内容是否为空改变按钮的可用状态*/
        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is disabled only when the text is fully empty and no image is
                // reported; whitespace-only text enables it.
                if (TextUtils.isEmpty(mEdit.getText().toString())
                        && TextUtils.isEmpty(mEdit.getText().toString().trim())
                        && imageCount == 0) {
                    mBtn.setEnabled(false);
                } else {
                    mBtn.setEnabled(true);
                }

            }
            @Override
            public void afterTextChanged(Editable s) {}
        });


        // With HIDE_ON_TOUCH, tapping the fragment's root view closes the keyboard and hides the
        // bar.
        if (mHideOnTouch) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    //隐藏掉输入框
                    getFragmentManager()
                            .beginTransaction()
                            .hide(PublishToolbarFragment.this)
                            .commit();
                }
            });
        }

        // Base handling runs after all listeners are attached.
        super.onViewCreated(view, savedInstanceState);
    }

    /**屏蔽掉自动隐藏键盘*/
    @Override
    protected boolean isAutoHiddenKeyboard() {
        return false;
    }

    /**
     * Receives image changes from the child fragment and recomputes the send button's state.
     */
    class OnLoadPhotoListener implements ImageToolbarFragment.OnPhotoLoadListener {
        @Override
        public void notifyChange() {
            // Count is read on the calling thread; only the button update is posted to mHandler.
            imageCount = mToolbarFragment.getUploadIds().size();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Enabled when any upload id exists or the text is non-empty, matching the
                    // text watcher's rule.
                    if (imageCount != 0 || !TextUtils.isEmpty(mEdit.getText().toString())) {
                        mBtn.setEnabled(true);
                    } else {
                        mBtn.setEnabled(false);
                    }
                }
            });
        }
    }

    /**
     * Returns the same EditText as getEditText.
     */
    public EditText getPublishEditext(){
        return mEdit;
    }

}
