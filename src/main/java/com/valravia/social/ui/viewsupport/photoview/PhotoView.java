/*
 * ImageView that hands its touches, zoom and pan to a PhotoViewAttacher and has it refit the image
 * whenever the drawable or the view's frame changes.
 */
package com.valravia.social.ui.viewsupport.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that zooms by pinch and double tap and pans the zoomed image.
 */
public class PhotoView extends ImageView implements IPhotoView {

    private final PhotoViewAttacher mAttacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAttacher = new PhotoViewAttacher(this);
    }

    @Override
    public void setDoubleScaleCount(DoubleTapScaleCount count) {
        mAttacher.setDoubleScaleCount(count);
    }

    @Override
    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        mAttacher.setOnViewTapListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor can set a drawable from XML before mAttacher is assigned, so the
        // attacher may still be null here.
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Refits only when the bounds really changed, since update also drops the user's zoom and
        // pan.
        if (changed && mAttacher != null) {
            mAttacher.update();
        }
        return changed;
    }
}
