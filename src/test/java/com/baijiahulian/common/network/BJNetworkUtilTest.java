/*
 * Exercises BJNetworkUtil against an in-process HTTP server on a free localhost port, covering
 * plain requests, a multipart upload with progress, a download to a file, and the HTTP codes of
 * failed requests. The server handler records each request body in lastBody and answers according
 * to the path, so a test can read back what was sent. Result adapts the listener interface to a
 * latch that await blocks on, and send wraps one doNetworkRequest call with it. setUp starts a
 * fresh server before each test and tearDown stops it.
 */
package com.baijiahulian.common.network;

import android.app.Application;
import android.os.Looper;

import com.baijiahulian.common.network.model.BaseStringModel;
import com.baijiahulian.common.network.model.IBaseModel;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BJNetworkUtilTest {

    /**
     * Gson target for the server's JSON reply, whose name field receives the request's query
     * string.
     */
    public static class NameModel implements IBaseModel {
        public String name;
    }

    private HttpServer server;
    private String base;
    /**
     * Written on the server's handler thread and read by the test only after the listener has
     * fired.
     */
    private String lastBody;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // The whole request body is read before answering, so POST form data and multipart
            // uploads can be compared afterwards.
            lastBody = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            String path = exchange.getRequestURI().getPath();
            // Path /fail gives status 500 and /bad gives a body that is not JSON. Any other path
            // gives 200 with {"name":"<query>"}, and a missing query prints as null. For example,
            // /user?id=7 yields name "id=7".
            int code = path.equals("/fail") ? 500 : 200;
            byte[] body = (path.equals("/bad") ? "not json" : "{\"name\":\"" + exchange.getRequestURI().getQuery() + "\"}").getBytes("UTF-8");
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Stores whichever of success or failure arrives and counts the latch down once. Progress is
     * ignored unless a subclass overrides onProgress.
     */
    private static class Result<T extends IBaseModel> implements INetRequestProgressListener<T> {
        final CountDownLatch done = new CountDownLatch(1);
        T model;
        NetResponseError error;

        @Override
        public void onSuccess(T responseBody, Map<String, String> responseHeader, RequestParams params) {
            model = responseBody;
            done.countDown();
        }

        @Override
        public void onFailure(NetResponseError error, RequestParams params) {
            this.error = error;
            done.countDown();
        }

        @Override
        public void onProgress(long progress, long total) {
        }

        Result<T> await() throws InterruptedException {
            // Fails the test if neither callback arrives within ten seconds.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    private <T extends IBaseModel> Result<T> send(RequestParams params, Class<T> clazz) throws InterruptedException {
        Result<T> result = new Result<>();
        // Each request uses a new BJNetworkUtil with its own Gson, and the final argument is
        // passed as false.
        new BJNetworkUtil(new Gson(), RuntimeEnvironment.getApplication()).doNetworkRequest(params, result, clazz, false);
        return result.await();
    }

    @Test
    public void getParsesJsonAndPostSendsForm() throws Exception {
        RequestParams get = new RequestParams(base + "/user", RequestParams.HttpMethod.GET);
        get.put("id", "7");
        // The GET parameter travels in the query string, so the server echoes it back as the name.
        assertEquals("id=7", send(get, NameModel.class).model.name);

        RequestParams post = new RequestParams(base + "/user", RequestParams.HttpMethod.POST);
        post.put("name", "li");
        // A POST carries no query string, so the reply is {"name":"null"}, which BaseStringModel
        // exposes as the raw body. The form parameter arrives in the request body as name=li.
        assertEquals("{\"name\":\"null\"}", send(post, BaseStringModel.class).model.getResult());
        assertEquals("name=li", lastBody);
    }

    @Test
    public void uploadSendsTheFileWithProgressAndDownloadSavesTheBody() throws Exception {
        File upload = new File(RuntimeEnvironment.getApplication().getCacheDir(), "up.txt");
        Files.write(upload.toPath(), "hello file".getBytes("UTF-8"));
        RequestParams params = new RequestParams(base + "/upload", RequestParams.HttpMethod.POST);
        params.put("photo", upload, RequestParams.MEDIA_TYPE_MARKDOWN);
        // Holds the last done and total values reported by the upload's progress callback.
        final long[] progress = new long[2];
        Result<BaseStringModel> result = new Result<BaseStringModel>() {
            @Override
            public void onProgress(long done, long total) {
                progress[0] = done;
                progress[1] = total;
            }
        };
        new BJNetworkUtil(new Gson(), RuntimeEnvironment.getApplication()).doUploadResource(params, result, BaseStringModel.class, false);
        result.await();
        assertTrue(lastBody.contains("filename=\"up.txt\"") && lastBody.contains("hello file"));
        // The last progress report must show a non-zero count equal to the total, meaning the
        // whole request body was reported as sent.
        assertTrue(progress[0] > 0 && progress[0] == progress[1]);

        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "down.json");
        Result<BaseStringModel> download = new Result<>();
        // The download path /file?x makes the server answer {"name":"x"}, and those bytes must be
        // written to target unchanged.
        new BJNetworkUtil(new Gson(), RuntimeEnvironment.getApplication())
                .doDownloadResource(new RequestParams(base + "/file?x", RequestParams.HttpMethod.GET), download, target);
        // Instead of calling await, this loop advances the main looper in 10 ms steps until the
        // listener has fired, so callbacks posted to the main thread get to run.
        while (download.done.getCount() > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals("{\"name\":\"x\"}", new String(Files.readAllBytes(target.toPath()), "UTF-8"));
    }

    @Test
    public void failuresCarryStatusOrMinusOne() throws Exception {
        // A 500 reply reaches onFailure carrying that status and leaves the model null.
        Result<NameModel> http = send(new RequestParams(base + "/fail", RequestParams.HttpMethod.GET), NameModel.class);
        assertEquals(500, http.error.getHttpCode());
        assertNull(http.model);

        // A 200 reply whose body is not JSON reports -1 as its HTTP code.
        assertEquals(-1, send(new RequestParams(base + "/bad", RequestParams.HttpMethod.GET), NameModel.class).error.getHttpCode());

        // With the server stopped, the connection itself fails, which also reports -1.
        server.stop(0);
        assertEquals(-1, send(new RequestParams(base + "/user", RequestParams.HttpMethod.GET), NameModel.class).error.getHttpCode());
    }
}
