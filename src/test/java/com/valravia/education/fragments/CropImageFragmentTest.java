/*
 * Opens CropImageFragment in album mode on a FragmentActivity and answers its picker request with
 * a 1080x1920 JPEG. It then sends the activity to the background and measures the parcelled saved
 * state. Decoded, that picture's pixels alone take 1080 × 1920 × 4 = 8,294,400 bytes, so a state
 * that held the bitmap would be far over the 100,000-byte bound the test allows.
 */
package com.valravia.education.fragments;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CropImageFragmentTest {

    /** A screen-wide photo picked from the album, then the app goes to the background: its saved state stays far under the binder's 1 MB. */
    @Test
    public void aPickedPhotoIsNotPutInTheSavedState() throws Exception {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // The callbacks do nothing, because the test looks only at the saved state; "cropped.jpg"
        // in the cache directory is passed as the output path.
        CropImageFragment.crop(host.get(), new CropImageFragment.ICropImage() {
            public void onSuccess() {}
            public void onCancel() {}
            public void onError(int errorCode) {}
            public void onRedo() {}
        }, android.R.id.content, new File(dir, "cropped.jpg").getPath(), false, CropImageFragment.TYPE_CHOOSE_FROM_ALBUM);
        // Running the main looper lets the fragment be added and start its album request, which
        // the following lines answer.
        shadowOf(Looper.getMainLooper()).idle();
        File photo = new File(dir, "photo.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // Replays the fragment's own request intent with RESULT_OK and the photo's file URI, the
        // way the album would, so the result reaches the fragment through the activity.
        shadowOf(host.get()).receiveResult(shadowOf(host.get()).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Bundle state = new Bundle();
        // Goes through pause and stop before saving, following the lifecycle of leaving for the
        // background, then flattens the bundle into a Parcel whose dataSize is its byte count.
        host.pause().stop().saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // The size is the assertion's message, so a failure reports how large the state got.
        assertTrue(String.valueOf(parcel.dataSize()), parcel.dataSize() < 100_000);
    }
}
