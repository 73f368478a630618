/*
 * Checks the scale a double tap moves to. By default it steps from 1 to the mid scale, then to the
 * max scale, then back to the min scale. After setDoubleScaleCount(SCALE_ONE_COUNT), a tap at
 * scale 1 goes straight to the max scale.
 */
package com.valravia.social.ui.viewsupport.photoview;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoViewAttacherTest {

    @Test
    public void doubleTapsStepThroughTheScalesAndBack() {
        PhotoView view = new PhotoView(RuntimeEnvironment.getApplication());
        PhotoViewAttacher attacher = new PhotoViewAttacher(view);
        assertEquals(IPhotoView.DEFAULT_MID_SCALE, attacher.nextScale(1f), 0.001f);
        assertEquals(IPhotoView.DEFAULT_MAX_SCALE, attacher.nextScale(IPhotoView.DEFAULT_MID_SCALE), 0.001f);
        assertEquals(IPhotoView.DEFAULT_MIN_SCALE, attacher.nextScale(IPhotoView.DEFAULT_MAX_SCALE), 0.001f);

        attacher.setDoubleScaleCount(IPhotoView.DoubleTapScaleCount.SCALE_ONE_COUNT);
        assertEquals(IPhotoView.DEFAULT_MAX_SCALE, attacher.nextScale(1f), 0.001f);
    }
}
