/*
 * Tests RequestManager and FileTransManager against a local HTTP server. The server answers every
 * request with its method, a space and the raw body it received. Each callback appends to the
 * shared result buffer, and awaitResult idles the main looper until something arrives, so each
 * assertion reads only what the callbacks wrote. The tests cover a form POST, an upload that
 * starts partway into a file, and downloads with and without a Content-Length.
 */
package com.android.http;

import android.app.Application;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;

import util.network.FileTransManager;
import util.network.HttpFileEntity;
import util.network.HttpManager;
import util.network.HttpResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestManagerTest {

    private HttpServer server;
    private String base;
    private final StringBuilder result = new StringBuilder();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) != -1; ) {
                    body.write(buf, 0, n);
                }
                byte[] reply = (exchange.getRequestMethod() + " " + body.toString("UTF-8")).getBytes(StandardCharsets.UTF_8);
                // For /chunked, a length of 0 makes the server send the reply chunked, with no
                // Content-Length. Other paths get the exact byte count.
                exchange.sendResponseHeaders(200, exchange.getRequestURI().getPath().equals("/chunked") ? 0 : reply.length);
                exchange.getResponseBody().write(reply);
                exchange.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Polls up to 500 times, 10 ms apart (about five seconds), idling the main looper each time so
     * callbacks posted there run. It stops as soon as result holds anything, and it does not fail
     * by itself when nothing arrives.
     */
    private void awaitResult() throws InterruptedException {
        for (int i = 0; i < 500 && result.length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private RequestManager.RequestListener listener() {
        return new RequestManager.RequestListener() {
            public void onRequest(String url, int actionId) {
            }

            public void onSuccess(String response, String url, int actionId) {
                // The actionId is written before the reply so the assertion also checks that it
                // was passed through.
                result.append(actionId).append(':').append(response);
            }

            public void onError(VolleyError error, String url, int actionId) {
                result.append("error ").append(error);
            }

            public void onProgress(int total, int progress, int actionId) {
            }
        };
    }

    @Test
    public void postSendsTheFormEncodedAndHandsBackTheReply() throws Exception {
        RequestMap form = new RequestMap();
        form.put("name", "张 三");
        form.put("id", "7");
        new RequestManager(RuntimeEnvironment.getApplication()).post(base + "/api", form, listener(), 42);
        awaitResult();
        // The echo shows a POST whose body is the form URL-encoded as UTF-8, with the fields in
        // the order they were put. The space in the name becomes a "+".
        assertEquals("42:POST name=%E5%BC%A0+%E4%B8%89&id=7", result.toString());
    }

    @Test
    public void uploadResumedAtAnOffsetSendsTheRestOfTheFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lesson.mp4");
        // The first 11 characters are "sent before", so starting at offset 11 leaves "the rest" as
        // the only part the server receives.
        Files.write(file.toPath(), "sent beforethe rest".getBytes(StandardCharsets.UTF_8));
        Hashtable<String, Object> form = new Hashtable<String, Object>();
        form.put("video", new HttpFileEntity(file.getPath()));
        new FileTransManager(1).uploadFile(base + "/upload", form, 11, new HttpManager.HttpListener() {
            public void uploadProgress(int taskId, int current, int total) {
            }

            public void downloadProgress(int taskId, int current, int total) {
            }

            public void httpFinish(int taskId, HttpResult reply) {
                // mJson holds the server's echo of the upload body.
                result.append(reply.mJson);
            }
        });
        awaitResult();
        assertTrue(result.toString().contains("the rest"));
        assertFalse(result.toString().contains("sent before"));
    }

    @Test
    public void downloadWritesTheBodyToTheFileAndHandsBackItsPath() throws Exception {
        final File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "video.mp4");
        LoadListener load = new LoadListener() {
                    public void onStart(String url, int actionId) {
                    }

                    public void onSuccess(byte[] data, String url, int actionId) {
                        result.append(new String(data, StandardCharsets.UTF_8));
                    }

                    public void onError(VolleyError error, String url, int actionId) {
                        result.append("error ").append(error);
                    }

                    public void onProgress(int total, int progress, int actionId) {
                    }
                };
        new RequestManager(RuntimeEnvironment.getApplication()).downloadFile(base + "/video", file.getPath(), null, load, 1);
        awaitResult();
        // On success the bytes handed back are the saved file's absolute path, not the body.
        assertEquals(file.getAbsolutePath(), result.toString());
        assertTrue(file.exists());
        // A GET with no body is echoed as "GET ", and the file must hold exactly that.
        assertEquals("GET ", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // A chunked reply has no Content-Length: the body is still saved under the file's path.
        File chunked = new File(file.getParent(), "chunked.mp4");
        // Clears result so that awaitResult waits for the second download rather than returning at
        // once.
        result.setLength(0);
        new RequestManager(RuntimeEnvironment.getApplication()).downloadFile(base + "/chunked", chunked.getPath(), null, load, 2);
        awaitResult();
        assertEquals(chunked.getAbsolutePath(), result.toString());
        assertEquals("GET ", new String(Files.readAllBytes(chunked.toPath()), StandardCharsets.UTF_8));
    }
}
