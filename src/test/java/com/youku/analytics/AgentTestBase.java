package com.youku.analytics;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.youku.analytics.utils.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts a collection server on 127.0.0.1 that the SDK's uploads reach through http.proxyHost,
 * and resets the SDK's settings before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AgentTestBase {

    /** One POST that reached the server. */
    static class Upload {
        String host;
        String userAgent;
        JSONObject header;
        List<JSONObject> actions = new ArrayList<JSONObject>();
    }

    HttpServer server;
    final LinkedBlockingQueue<Upload> uploads = new LinkedBlockingQueue<Upload>();
    /** Requests still to be answered 500 before the server answers 200. */
    final AtomicInteger failures = new AtomicInteger();
    Context context;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                JSONObject json = new JSONObject(body.toString(StandardCharsets.UTF_8));
                Upload upload = new Upload();
                upload.host = exchange.getRequestHeaders().getFirst("Host");
                upload.userAgent = exchange.getRequestHeaders().getFirst("User-Agent");
                upload.header = json.getJSONObject(Config.HEADER);
                JSONArray actions = json.getJSONObject(Config.BODY).getJSONArray(Config.ACTION);
                for (int i = 0; i < actions.length(); i++) {
                    upload.actions.add(actions.getJSONObject(i));
                }
                uploads.add(upload);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            int code = failures.getAndDecrement() > 0 ? 500 : 200;
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));

        context = RuntimeEnvironment.getApplication();
        Constants.sessionInternal = Config.sessionInterval;
        Constants.reportInterval = Config.sendInterval;
        Constants.isTrackLocation = true;
        Constants.isTestHost = false;
        Constants.cacheSize = 1024 * 1024;
        Constants.cachePersentage = 0.8f;
        Config.isTest = false;
        AnalyticsAgent.setEventSize(1);
    }

    @After
    public void stopServer() {
        // 把本测试留下的事件存入本测试的缓存文件，不带入下一个测试
        AnalyticsAgent.onKillProcess(context, "");
        idle();
        server.stop(0);
    }

    /** Runs what the SDK's worker has been handed so far. */
    static void idle() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
    }

    Upload next() throws InterruptedException {
        Upload upload = uploads.poll(10, TimeUnit.SECONDS);
        assertNotNull("no upload reached the server", upload);
        return upload;
    }

    JSONObject nextAction() throws InterruptedException {
        return next().actions.get(0);
    }

    void assertNothingSent() {
        idle();
        assertNull(uploads.poll());
    }

    Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    File cacheFile() {
        return new File(context.getFilesDir(), Config.LOCAL_SAVED_LOG);
    }
}
