/*
 * A RelativeLayout that shows a local image file in a 100dp square, with a small delete button in
 * its top right corner and a centered spinner, and uploads that file when asked. setImageFile
 * stores and displays the file. startUpload sends its path through StorageApi.uploadImageV1, shows
 * the spinner, and on success parses the response into an UploadImageModel to keep the server id
 * in mImageId before forwarding to the caller's listener. The delete button passes that id to an
 * OnDeleteListener, or removes the layout from its parent when none is set. The pending call is
 * kept in mRequestCall so that detaching from the window can cancel it.
 */
package com.valravia.education.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.imagebrowser.NetworkImageView;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.common.utils.DipPixUtil;
import com.valravia.education.R;
import com.valravia.education.api.StorageApi;
import com.valravia.education.models.UploadImageModel;

import java.io.File;

public class UploadImageLayout extends RelativeLayout {
    public interface OnDeleteListener {
        public void onDelete(View v, long imageId);
    }

    /**
     * Upload in flight: set by startUpload, cleared in both callbacks, and cancelled in
     * onDetachedFromWindow.
     */
    private RequestCall mRequestCall;
    private File mImageFile;
    /**
     * Server id of the uploaded image; it keeps the long default 0 until an upload succeeds, so a
     * delete before that reports 0.
     */
    private long mImageId;

    private ProgressBar mProgress;
    private NetworkImageView mImage;
    private OnDeleteListener mDeleteListener;

    public UploadImageLayout(Context context) {
        super(context);
        init();
    }

    public UploadImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UploadImageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Null when no upload was started or the last one already finished, so only a pending call
        // is cancelled.
        if (mRequestCall != null) {
            mRequestCall.cancel();
        }
    }

    public void setDeleteClickListener(OnDeleteListener listener) {
        mDeleteListener = listener;
    }

    public void setImageFile(File imageFile) {
        // mImage is built in init, so after construction only a null file is ignored, and the
        // previous file stays in place.
        if (mImage == null || imageFile == null) return;
        mImageFile = imageFile;
        mImage.setImageFile(mImageFile);
    }

    public void startUpload(final HttpListener listener) {
        // Without a file nothing is sent, the spinner stays hidden and the listener is never
        // called.
        if (mImageFile != null) {
            mProgress.setVisibility(View.VISIBLE);
            // The returned call is kept so onDetachedFromWindow can cancel it.
            mRequestCall = StorageApi.uploadImageV1(
                    mImageFile.getPath(),
                    0,
                    new HttpListener() {
                        @Override
                        public void onSucceed(HttpResponse result, RequestParams params) {
                            // Cleared first so a later detach does not cancel a call that has
                            // already finished.
                            mRequestCall = null;
                            JSONObject object = result.getResultJSONObject();
                            // The JSONObject is written back to a string and parsed into the
                            // model; only its id is kept.
                            UploadImageModel model = JSON.parseObject(object.toJSONString(), UploadImageModel.class);
                            mImageId = model.getId();
                            // The caller's listener is optional; the spinner is hidden only after
                            // it returns.
                            if (listener != null)
                                listener.onSucceed(result, params);
                            mProgress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(int errno, String msg, RequestParams params) {
                            mRequestCall = null;
                            if (listener != null)
                                listener.onFailure(errno, msg, params);
                            mProgress.setVisibility(View.GONE);
                        }
                    });
        }
    }

    private void init() {
        initView();
    }

    private void initView() {
        Context mContext = getContext();
        int padding = DipPixUtil.dip2px(mContext, 5), margin15 = DipPixUtil.dip2px(mContext, 15), size = DipPixUtil.dip2px(mContext, 30);
        int imageSize = DipPixUtil.dip2px(mContext, 100);
        // All sizes are dp converted to pixels: imageSize is 100dp square, padding 5dp, margin15
        // 15dp, size 30dp.
        LayoutParams imageParams = new LayoutParams(imageSize, imageSize);
        //middle part, how the image is displayed
        mImage = new NetworkImageView(mContext);
        // 15dp padding on each side of the 100dp box leaves a 70dp picture (100 - 2*15), so the
        // corner button does not cover the image.
        mImage.setPadding(margin15, margin15, margin15, margin15);
        // The id lets the delete button's ALIGN_RIGHT rule refer to the image view.
        mImage.setId(android.R.id.icon);
        addView(mImage, imageParams);
        //right top corner, delete button
        LayoutParams deleteParams = new LayoutParams(margin15, margin15);
        // The 15dp button lines up with the image's right edge and sits 5dp in from the top and
        // right, inside the 15dp padding.
        deleteParams.addRule(RelativeLayout.ALIGN_RIGHT, android.R.id.icon);
        deleteParams.setMargins(0, padding, padding, 0);
        ImageView delete = new ImageView(mContext);
        delete.setImageResource(R.drawable.ic_classfy_delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a listener, the listener decides what deleting means; otherwise the layout
                // removes itself, but only from a ViewGroup parent.
                if (mDeleteListener != null) {
                    mDeleteListener.onDelete(UploadImageLayout.this, mImageId);
                } else {
                    ViewParent parent = getParent();
                    if (parent != null && parent instanceof ViewGroup)
                        ((ViewGroup) parent).removeView(UploadImageLayout.this);
                }
            }
        });
        addView(delete, deleteParams);
        //center loading image
        LayoutParams progressParams = new LayoutParams(size, size);
        // The 30dp spinner is centered over the image and stays GONE until startUpload shows it.
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mProgress = new ProgressBar(mContext);
        mProgress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_loading));
        mProgress.setVisibility(View.GONE);
        addView(mProgress, progressParams);
    }
}
