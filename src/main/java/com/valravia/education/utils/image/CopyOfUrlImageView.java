/*
 * An ImageView that shows a bitmap fetched by URL through DiscreteManagerUtils and ImageLoader,
 * with the placeholder resource or an empty image on screen until the bitmap is available. A URL
 * set before the first layout is only recorded, and onLayout repeats setImageUrl once the real
 * width is known. The view itself is the load listener, and every bitmap it shows, null included,
 * is reported to the optional change listener.
 */
package com.valravia.education.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CopyOfUrlImageView extends ImageView implements ImageLoader.ImageLoadListener {
    public interface OnImageChangeListenner{
        void onBitmapImageChanged(CopyOfUrlImageView sender, Bitmap bitmap);
    }
    private OnImageChangeListenner mChangeListener;
    private String mUrl;
    /**
     * Hash of the requested URL while a load is pending, 0 otherwise.
     */
    private int mHandle;
    private int mType;
    private int mPlaceholder;
    /**
     * True while a placeholder or empty image is shown rather than a downloaded bitmap.
     */
    private boolean m_bUsePlaceholder = true;
    private boolean m_bHaveWidth = false;

    public CopyOfUrlImageView(Context context) {
        super(context);
    }

    public CopyOfUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CopyOfUrlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnImageChangeListenner(OnImageChangeListenner listenner){
        mChangeListener = listenner;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs once, at the first layout. Before it, setImageUrl passed width -1, which makes
        // DownloadURL request nothing for typed images, so mHandle is 0 and this repeats
        // setImageUrl with the real width.
        if(!m_bHaveWidth){
            m_bHaveWidth = true;
            if(mType != DiscreteManagerUtils.IMAGE_TYPE_UNKONW && mHandle > 0) {
                int[] phandle = new int[1];
                mHandle = phandle[0];
                if(mPlaceholder > 0){
                    setImageResource(mPlaceholder);
                }else{
                    setImageBitmap(null);
                }
                m_bUsePlaceholder = true;
            }else{
                setImageUrl(mUrl, mType);
            }
        }
    }

    /**
     * Stores the placeholder and shows it straight away only when no downloaded bitmap is on
     * screen.
     */
    public void setPlaceholder(int placeholder){
        mPlaceholder = placeholder;
        if(m_bUsePlaceholder){
            if(placeholder > 0){
                setImageResource(placeholder);
            }else{
                setImageBitmap(null);
            }
        }
    }

    public String getUrl() {
        return mUrl;
    }

    public int getType() {
        return mType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Exceptions thrown while drawing are printed instead of propagating.
        try{
            super.onDraw(canvas);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void setImageUrl(String url, int type) {
        // Detaching from the previous URL's listeners first keeps a late result for that URL from
        // replacing the new image.
        ImageLoader.getImageLoader().removeTask(mUrl, this);
        mHandle = 0;
        mType = type;
        m_bUsePlaceholder = true;
        mUrl = url;
        if (url != null) {
            int[] phandle = new int[1];
            int width = getWidth();
            if(!m_bHaveWidth){
                width = -1;
            }
            // A non-null result came from the memory cache; null means the bitmap, if any, arrives
            // later through image_download_finished.
            Bitmap img = DiscreteManagerUtils.DownloadURL(url, width, getHeight(), type,
                    this, phandle);
            mHandle = phandle[0];
            if(img == null){
                if(mPlaceholder > 0){
                    setImageResource(mPlaceholder);
                }else{
                    setImageBitmap(null);
                }
            }else{
                m_bUsePlaceholder = false;
                setImageBitmap(img);
            }
        } else {
            if(mPlaceholder > 0){
                setImageResource(mPlaceholder);
            }else{
                setImageBitmap(null);
            }
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Notifies before the bitmap is set, so the listener sees the new bitmap while the view
        // still shows the old one.
        if (mChangeListener != null) {
            mChangeListener.onBitmapImageChanged(this, bitmap);
        }
        super.setImageBitmap(bitmap);
    }

    @Override
    public void image_download_progress(ImageLoader loader, int task, int current,
            int total) {
    }

    @Override
    public void image_download_finished(ImageLoader loader, int task, Object data) {
        mHandle = 0;
        // A failed download delivers null data, which leaves the placeholder in place.
        if(data != null){
            setImageBitmap((Bitmap)data);
        }
    }
}
