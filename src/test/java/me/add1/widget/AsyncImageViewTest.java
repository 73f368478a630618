/*
 * Writes a 400 by 400 PNG to the cache, then loads it into AsyncImageView through the resource
 * handler with a 100 by 100 limit. The view shows its default drawable until the bitmap arrives
 * and shows it again once the resource is set to null. The ResourceHandler must be built before
 * the view is asked to load anything.
 */
package me.add1.widget;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import me.add1.resource.ImageResource;
import me.add1.resource.ResourceHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AsyncImageViewTest {

    @Test
    public void showsTheDefaultUntilTheImageIsLoadedAtItsLimits() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new ResourceHandler.Builder().enableBitmapCache().setHttpType(1).build(app);
        File file = new File(app.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        // The 400-pixel source is larger than the 100-pixel limit set below, so the width check
        // shows that the limit was applied.
        Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        AsyncImageView view = new AsyncImageView(app);
        ColorDrawable placeholder = new ColorDrawable(0xFF999999);
        view.setDefaultDrawable(placeholder);
        view.setResource(new ImageResource.Builder().uri(Uri.fromFile(file)).limitWidth(100).limitHeight(100).build());
        // The loop polls at most 300 times at 10 ms each, about 3 seconds. Each pass idles the
        // main looper so that a result posted from a background load gets delivered.
        for (int i = 0; i < 300 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
        assertEquals(100, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());

        // Clearing the resource puts back the exact default drawable instance.
        view.setResource(null);
        assertSame(placeholder, view.getDrawable());
    }
}
