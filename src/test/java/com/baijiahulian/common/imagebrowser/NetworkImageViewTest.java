/*
 * Checks that once ImageLoader is initialised with a cache directory and a
 * BJAliyunImageUrlProcessor, a NetworkImageView given a URL has a controller. It also checks that
 * ImageLoader.processUrl appends a width and height suffix to a plain URL but returns a URL that
 * already carries one unchanged.
 */
package com.baijiahulian.common.imagebrowser;

import android.app.Application;
import android.content.Context;

import com.baijiahulian.common.image.ImageLoader;
import com.baijiahulian.common.image.utils.BJAliyunImageUrlProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkImageViewTest {

    @Test
    public void showsUrlsThroughThePipelineSetUpByImageLoader() {
        Context context = RuntimeEnvironment.getApplication();
        // Initialisation runs before the view is constructed, so the view is created after the
        // loader's pipeline has been set up.
        ImageLoader.init(context, context.getCacheDir(), new BJAliyunImageUrlProcessor());
        NetworkImageView view = new NetworkImageView(context);
        view.setImageUrl("http://img.example/a.jpg");
        assertNotNull(view.getController());
        // For 200 by 100 the plain URL gains "@200w_100h_1e", while a URL already ending in
        // "@1w_1h" comes back exactly as given.
        assertEquals("http://img.example/a.jpg@200w_100h_1e", ImageLoader.processUrl("http://img.example/a.jpg", 200, 100));
        assertEquals("http://img.example/a.jpg@1w_1h", ImageLoader.processUrl("http://img.example/a.jpg@1w_1h", 200, 100));
    }
}
