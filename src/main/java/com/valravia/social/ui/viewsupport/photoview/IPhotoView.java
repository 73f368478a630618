package com.valravia.social.ui.viewsupport.photoview;

/**
 * A zoomable image view.
 */
public interface IPhotoView {

    /**
     * How many zoom steps double taps go through before returning to the fitted size: one goes
     * straight to the largest scale, two passes the middle scale on the way.
     */
    enum DoubleTapScaleCount {
        SCALE_ONE_COUNT, SCALE_TWO_COUNT
    }

    float DEFAULT_MIN_SCALE = 1.0f;
    float DEFAULT_MID_SCALE = 1.75f;
    float DEFAULT_MAX_SCALE = 3.0f;

    void setDoubleScaleCount(DoubleTapScaleCount count);

    void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener);
}
