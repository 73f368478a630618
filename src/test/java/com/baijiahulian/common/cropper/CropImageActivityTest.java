/*
 * Robolectric tests that drive CropImageActivity through its album flow. crop starts the activity
 * for a result from a caller, and the activity then asks for a picture with ACTION_GET_CONTENT.
 * The test answers with a 40 by 30 PNG written to the cache directory. With no crop, the activity
 * finishes at once with RESULT_OK and a CropItem extra. With a fixed crop, it is recreated and
 * then returns RESULT_OK when the view with id 2 is clicked.
 */
package com.baijiahulian.common.cropper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CropImageActivityTest {

    @Test
    public void albumPictureWithoutCropComesBackAsCropItem() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CropImageActivity.crop(caller, CropImageActivity.ChooseImageType.TYPE_CHOOSE_FROM_ALBUM,
                CropImageActivity.CropImageType.TYPE_CROP_IMAGE_NONE);
        // The shadow records the intent that crop started for a result, together with its request
        // code, instead of launching it.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.REQUEST_CODE, started.requestCode);

        // The recorded intent launches the crop activity itself, carrying the chosen image and
        // crop types.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, started.intent).setup().get();
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Feeds the picker's reply back to the activity as a successful result whose data is the
        // file's Uri.
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        CropItem item = (CropItem) shadowOf(crop).getResultIntent().getSerializableExtra(CropImageActivity.KEY_CROP_ITEM);
        // The picture was written 40 pixels wide, so the returned item must report that width and
        // a file holding data.
        assertEquals(40, item.width);
        assertTrue(new File(item.file).length() > 0);
    }

    @Test
    public void cropScreenComesBackAfterRotationAndDeliversTheCrop() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CropImageActivity.crop(caller, CropImageActivity.ChooseImageType.TYPE_CHOOSE_FROM_ALBUM,
                CropImageActivity.CropImageType.TYPE_CROP_IMAGE_FIX);
        ActivityController<CropImageActivity> controller = Robolectric.buildActivity(CropImageActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup();
        Intent pick = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(controller.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // recreate destroys and rebuilds the activity as a rotation would. The picked picture must
        // survive this for the click to deliver a result.
        CropImageActivity crop = controller.recreate().get();
        crop.findViewById(2).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
    }
}
