/*
 * Checks that CacheCleanManager sums the app's internal and external cache directories, nested
 * folders included, and formats sizes with two decimals in KB or MB.
 */
package com.valravia.education.utils;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheCleanManagerTest {

    /**
     * The account settings screen shows the cache's size and empties it on request.
     */
    @Test
    public void measuresAndEmptiesTheCaches() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getCacheDir(), "images");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "one"));
        out.write(new byte[1536]);
        out.close();
        out = new FileOutputStream(new File(context.getExternalCacheDir(), "two"));
        out.write(new byte[512]);
        out.close();

        // 1536 bytes in cache/images plus 512 in the external cache make 2048 bytes, shown as
        // 2.00KB.
        assertEquals("2.00KB", CacheCleanManager.getTotalCacheSize(context));
        CacheCleanManager.clearAllCache(context);
        assertEquals("0.00KB", CacheCleanManager.getTotalCacheSize(context));
        // 1572864 is 1.5 × 1024 × 1024 bytes, hence 1.50MB.
        assertEquals("1.50MB", CacheCleanManager.getFormatSize(1572864));
    }
}
