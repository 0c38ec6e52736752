/*
 * Runs a local HTTPS collection server and a CONNECT proxy in front of it, so the SDK's uploads
 * end up in uploads as parsed Upload records. startServer makes the TLS key, starts both servers,
 * points the default HTTPS socket factory and the https.proxy properties at them, and resets the
 * SDK's static settings. stopServer moves pending actions into the cache and shuts everything
 * down. Tests drive the SDK's worker with idle and read results with next, nextAction and
 * assertNothingSent, while failures makes the server answer 500 for a chosen number of requests.
 */
package com.youku.analytics;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.youku.analytics.utils.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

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
 * Starts a collection server on 127.0.0.1 that the SDK's HTTPS uploads reach through
 * https.proxyHost, and resets the SDK's settings before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AgentTestBase {

    /** One POST that reached the server. */
    static class Upload {
        /**
         * The Host header the SDK sent, which shows whether the official or the test URL was used.
         */
        String host;
        String userAgent;
        JSONObject header;
        /**
         * The body's action array, in order.
         */
        List<JSONObject> actions = new ArrayList<JSONObject>();
    }

    /**
     * Made on first use by tls and reused by later runs.
     */
    static final File KEYS = new File("target/test-collection.p12");
    static final char[] PASSWORD = "changeit".toCharArray();

    HttpsServer server;
    ServerSocket proxy;
    final LinkedBlockingQueue<Upload> uploads = new LinkedBlockingQueue<Upload>();
    /** Requests still to be answered 500 before the server answers 200. */
    final AtomicInteger failures = new AtomicInteger();
    Context context;

    @Before
    public void startServer() throws Exception {
        SSLContext ssl = tls();
        // Port 0 lets the system pick a free port; tunnel finds it through server.getAddress.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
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
            // With failures set to 2, the first two requests get 500 and every later one 200, as
            // the counter keeps dropping below zero.
            int code = failures.getAndDecrement() > 0 ? 500 : 200;
            // A length of -1 sends no response body.
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
        server.start();
        proxy = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        new Thread(this::tunnel).start();
        // The SDK's HttpsURLConnection then trusts the test key.
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        // Sends this JVM's HTTPS connections through the tunnel, so requests to the collection
        // hosts reach the local server.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));

        context = RuntimeEnvironment.getApplication();
        // These settings are static and outlive each test, so they are reset to their defaults
        // here.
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
    public void stopServer() throws IOException {
        // 把本测试留下的事件存入本测试的缓存文件，不带入下一个测试
        AnalyticsAgent.onKillProcess(context, "");
        // Runs the posted kill task, so the cache file is written before the server stops.
        idle();
        proxy.close();
        server.stop(0);
    }

    /** A key for the collection hosts, made once with the JDK's keytool: the server shows it, the SDK trusts it. */
    static SSLContext tls() throws Exception {
        if (!KEYS.exists()) {
            // The key's name and SAN list the hosts of both OFFICIAL_URL and TEST_URL, so hostname
            // checks pass whichever host the SDK uses.
            new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "collection",
                    "-keyalg", "RSA", "-dname", "CN=" + new URL(Config.OFFICIAL_URL).getHost(), "-validity", "3650",
                    "-ext", "SAN=dns:" + new URL(Config.OFFICIAL_URL).getHost() + ",dns:" + new URL(Config.TEST_URL).getHost(),
                    "-keystore", KEYS.getPath(), "-storepass", new String(PASSWORD)).inheritIO().start().waitFor();
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYS)) {
            store.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, PASSWORD);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same store serves as key and trust material, so both ends accept this one
        // self-signed key.
        trustManagers.init(store);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return ssl;
    }

    /** Answers each CONNECT on the proxy port and passes the TLS bytes on to the server. */
    private void tunnel() {
        try {
            while (true) {
                // accept throws once the proxy socket is closed, which ends this loop and its
                // thread.
                Socket client = proxy.accept();
                InputStream in = client.getInputStream();
                // the CONNECT request ends with an empty line
                for (int last = 0, c; (c = in.read()) != -1 && !(c == '\n' && last == '\n'); ) {
                    if (c != '\r') {
                        last = c;
                    }
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                // Each CONNECT gets its own connection to the server and two pipe threads, one for
                // each direction.
                Socket tls = new Socket(server.getAddress().getAddress(), server.getAddress().getPort());
                pipe(in, tls);
                pipe(tls.getInputStream(), client);
            }
        } catch (IOException e) {
            // the proxy port was closed after the test
        }
    }

    /** Copies in to the socket until in ends, then closes the socket. */
    private static void pipe(InputStream in, Socket to) {
        new Thread(() -> {
            try (Socket socket = to) {
                in.transferTo(socket.getOutputStream());
            } catch (IOException e) {
                // the other side closed
            }
        }).start();
    }

    /** Runs what the SDK's worker has been handed so far. */
    static void idle() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // Runs every looper except the main one, which includes the SDK's worker
            // HandlerThread.
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
    }

    Upload next() throws InterruptedException {
        // Waits because the server handles each request on its own thread, possibly after the
        // worker task has already returned.
        Upload upload = uploads.poll(10, TimeUnit.SECONDS);
        assertNotNull("no upload reached the server", upload);
        return upload;
    }

    JSONObject nextAction() throws InterruptedException {
        // Takes only the first action of the next upload; the rest of the batch is ignored.
        return next().actions.get(0);
    }

    void assertNothingSent() {
        // Runs pending worker tasks first, then checks without waiting, so only uploads already
        // received count.
        idle();
        assertNull(uploads.poll());
    }

    Activity activity() {
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    File cacheFile() {
        // The same file that readCache and saveToCache use.
        return new File(context.getFilesDir(), Config.LOCAL_SAVED_LOG);
    }
}
