/*
 * Drives the app under Robolectric against a stub server that each test starts and stops in a
 * finally block. It checks three shared pieces: the courses screen's navigation bar title, the
 * recent visitors list, which must show again once the server is gone, and an uploaded image read
 * back over HTTP. Each test logs on from the start screen through StartApp, then waits with
 * StartApp.until for answers that arrive asynchronously.
 */
package com.valravia.education.start;

import android.app.Activity;
import android.widget.TextView;

import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.R;
import com.valravia.education.api.StorageApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import stubs.server.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The parts that most jobs go through: the navigation bar, ListDataManager's cached lists, the image host. */
@RunWith(RobolectricTestRunner.class)
public class CommonPartsTest {

    @Test
    @Config(instrumentedPackages = "start.common.navigation")
    public void courseManagerShowsItsNavigationBarTitle() throws Exception {
        StubServer server = StartApp.serve();
        try {
            Activity courses = StartApp.action(StartApp.logOnFromStart(), "courses");
            StartApp.settle();
            assertEquals("课程管理", ((TextView) courses.findViewById(R.id.view312)).getText().toString());
        } finally {
            server.stop();
        }
    }

    /** The home's visitor strip opens the recent visitors (ListDataManager); with the server gone, they come from the cache. */
    @Test
    @Config(instrumentedPackages = "start.common.cache")
    public void recentVisitorsShowAndComeBackFromTheCache() throws Exception {
        StubServer server = StartApp.serve();
        // Declared outside the try so that the tab screen can still be used after the server has
        // stopped.
        Activity tabs;
        try {
            tabs = StartApp.logOnFromStart();
            StartApp.settle();
            tabs.findViewById(R.id.fragment_person_visitor_layout).performClick();
            Activity visitors = StartApp.next();
            // The names come from the server's answer, so the test waits for both before
            // asserting.
            StartApp.until(() -> StartApp.texts(visitors).containsAll(List.of("李华", "张小雨")));
            List<String> shown = StartApp.texts(visitors);
            assertTrue(shown.toString(), shown.contains("李华") && shown.contains("张小雨"));
            assertTrue(shown.toString(), !shown.contains("陈一鸣"));
        } finally {
            server.stop();
        }
        // The server is stopped here, so the same two names can only come back from what the first
        // visit cached.
        tabs.findViewById(R.id.fragment_person_visitor_layout).performClick();
        Activity again = StartApp.next();
        StartApp.until(() -> StartApp.texts(again).containsAll(List.of("李华", "张小雨")));
        List<String> cached = StartApp.texts(again);
        assertTrue(cached.toString(), cached.contains("李华") && cached.contains("张小雨"));
    }

    /** An image that the app uploads (StorageApi) is kept, and the image host serves its bytes back at the answered URL, whatever the size suffix. */
    @Test
    @Config(instrumentedPackages = "start.common.upload")
    public void anUploadedImageIsServedBack() throws Exception {
        StubServer server = StartApp.serve();
        try {
            StartApp.logOnFromStart();
            byte[] image = Files.readAllBytes(new File("stubs/server/placeholder.png").toPath());
            // Flipping the lowest bit of the last byte makes the upload differ from the
            // placeholder file, so the final comparison cannot pass on the placeholder's own
            // bytes.
            image[image.length - 1] ^= 1;
            File file = File.createTempFile("upload", ".png");
            Files.write(file.toPath(), image);
            // The anonymous listener can only write to an effectively final holder, so a one-slot
            // array carries the answer out.
            String[] url = new String[1];
            StorageApi.uploadImageV1(file.getPath(), 0, new HttpListener() {
                @Override
                public void onSucceed(HttpResponse result, RequestParams params) {
                    url[0] = result.getResultJSONObject().getString("url");
                }

                @Override
                public void onFailure(int errorCode, String msg, RequestParams params) {
                    // A failure also fills the slot, which ends the wait and makes the prefix
                    // assertion below fail with the message shown.
                    url[0] = "failed: " + msg;
                }
            });
            StartApp.until(() -> url[0] != null);
            assertTrue(url[0], url[0].startsWith("http://img.edu-app.example/"));
            // The size suffix is appended to the answered URL, and the host must still return
            // exactly the uploaded bytes.
            assertArrayEquals(image, read(url[0] + "@320w_424h_1e_1c"));
        } finally {
            server.stop();
        }
    }

    /**
     * Downloads the whole body at the URL; try-with-resources closes the stream even when the read
     * throws.
     */
    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
