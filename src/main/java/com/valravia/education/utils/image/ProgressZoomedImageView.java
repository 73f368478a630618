/*
 * A PhotoView that loads its bitmap through DiscreteManagerUtils and toggles an external
 * loadingView while waiting. SetImageUrl shows a cached bitmap at once, or makes loadingView
 * visible until image_download_finished delivers the bitmap. The first layout repeats the request
 * at the view's real size as a full-size source image. loadingView is used without null checks, so
 * it must be assigned before SetImageUrl, the first layout or a successful download.
 */
package com.valravia.education.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.android.api.viewsupport.photoview.PhotoView;

public class ProgressZoomedImageView extends PhotoView implements ImageLoader.ImageLoadListener {
    private String mUrl;
    private int mHandle;
    private int mType;

    private boolean m_bHaveWidth = false;
    /**
     * Progress view supplied by the caller; shown while a download is pending and hidden once a
     * bitmap is shown.
     */
    public View loadingView;
    private boolean m_bShouldDrawProgress = false;

    private static final PorterDuffXfermode mXfermodeSrcIn = new PorterDuffXfermode(
            PorterDuff.Mode.DST_IN);

    public ProgressZoomedImageView(Context context) {
        super(context);
        loadResources();
    }

    public ProgressZoomedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadResources();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // First layout only: the request is made again with the real width and height, always as
        // IMAGE_TYPE_SOURCE, so no size suffix is added whatever type SetImageUrl was given.
        if (!m_bHaveWidth) {
            m_bHaveWidth = true;
            int[] phandle = new int[1];
            Bitmap img = DiscreteManagerUtils.DownloadURL(mUrl, getWidth(), getHeight(),
                    DiscreteManagerUtils.IMAGE_TYPE_SOURCE, this, phandle);
            mHandle = phandle[0];
            if (img == null) {
                img= null;
                m_bShouldDrawProgress = true;
            } else{
                m_bShouldDrawProgress = false;
                loadingView.setVisibility(View.GONE);
            }
            if(img != null){
                setImageBitmap(img);
                this.fillParentWidth(img.getWidth());
            }
        }
    }

    public String getUrl() {
        return mUrl;
    }

    public int getType() {
        return mType;
    }

    public void SetImageUrl(String url, int type) {
        // Asks DiscreteManagerUtils to cancel the previous request by its handle before starting
        // the new one.
        DiscreteManagerUtils.Cancel(mHandle);
        mHandle = 0;
        mType = type;
        m_bShouldDrawProgress = true;
        mUrl = url;
        if (url != null) {
            int[] phandle = new int[1];
            int width = getWidth();
            // Before the first layout width is -1, so a typed image is not requested here and
            // onLayout makes the request later.
            if(!m_bHaveWidth){
                width = -1;
            }
            int viewHeight = getHeight();
            Bitmap img = DiscreteManagerUtils.DownloadURL(mUrl, width, viewHeight, type, this, phandle);
            mHandle = phandle[0];
            // 同步结果
            if (img == null) {
                img = null;
                loadingView.setVisibility(View.VISIBLE);
            } else{
                m_bShouldDrawProgress = false;
                loadingView.setVisibility(View.GONE);
            }
            // Also called with null while waiting, which clears the previously shown image.
            setImageBitmap(img);
        } else {
            setImageBitmap(null);
            loadingView.setVisibility(View.GONE);
        }
    }

    private void loadResources() {
    }

    public void fillParentWidth(int imageWidth) {
    }

    /**
     * Returns null when nothing is set or the drawable is not a BitmapDrawable.
     */
    public Bitmap getImageBitmap() {
        Bitmap image = null;
        Drawable imageDrawable = getDrawable();
        if (imageDrawable != null && imageDrawable instanceof BitmapDrawable) {
            image = ((BitmapDrawable)imageDrawable).getBitmap();

        }
        return image;
    }

    @Override
    public void image_download_progress(ImageLoader loader, int task, int current, int total) {

    }

    @Override
    public void image_download_finished(ImageLoader loader, int task, Object data) {
        mHandle = 0;
        // Null data, as sent for an empty URL or a failed download, leaves loadingView and the
        // current image unchanged.
        if (data != null) {
            m_bShouldDrawProgress = false;
            if(data != null){
                setImageBitmap((Bitmap)data);
                fillParentWidth(((Bitmap)data).getWidth());
                loadingView.setVisibility(View.GONE);
            }
        }
    }
}
