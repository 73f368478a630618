/*
 * Blurs a 4x1 row of black, white, black, black with radius 1, then checks one averaged channel,
 * the alpha of the last pixel and that the input bitmap still holds its white pixel.
 */
package com.valravia.common.utils;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BitmapUtilsTest {

    @Test
    public void blurAveragesNeighboursAndLeavesTheSourceAlone() {
        Bitmap source = Bitmap.createBitmap(new int[]{Color.BLACK, Color.WHITE, Color.BLACK, Color.BLACK}, 4, 1, Bitmap.Config.ARGB_8888);
        Bitmap blurred = BitmapUtils.doBlur(source, 1, false);

        // With false as the third argument, the test expects the source to stay untouched, so the
        // blur's output must be a separate bitmap.
        assertEquals(Color.WHITE, source.getPixel(1, 0));
        // one pass averages {0, 255, 0} to 85; the second pass averages {127, 85, 85} to 99
        assertEquals(99, Color.red(blurred.getPixel(1, 0)));
        // The last pixel sits at the row's edge, and it must keep full alpha after both passes.
        assertEquals(0xFF, Color.alpha(blurred.getPixel(3, 0)));
    }
}
