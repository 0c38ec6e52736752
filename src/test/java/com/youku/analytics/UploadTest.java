/*
 * Covers when queued actions leave the device and what happens when they cannot. That includes
 * batching by event size, the timed report interval, the test and official hosts, and the on-disk
 * cache on failure or with no network. It also covers the cache size limit and send threshold, the
 * queue saved by onKillProcess, and the test-mode logs. Tests set the base class failures count
 * before uploads they expect to fail, call idle() before looking at disk, and read cacheFile() or
 * the log files directly.
 */
package com.youku.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.youku.analytics.utils.Config;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

public class UploadTest extends AgentTestBase {

    /**
     * Reads a whole file as UTF-8; it throws when the file is missing, so it also checks that the
     * file was written.
     */
    private String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void eventSizeBatchesActions() throws Exception {
        // With an event size of 2, the first action waits in memory and the second completes the
        // batch, so both go out in call order in one upload.
        AnalyticsAgent.setEventSize(2);
        AnalyticsAgent.trackCustomEvent(context, "first", "p", "t", "");
        assertNothingSent();
        AnalyticsAgent.trackCustomEvent(context, "second", "p", "t", "");
        Upload upload = next();
        assertEquals(2, upload.actions.size());
        assertEquals("first", upload.actions.get(0).getString("n3"));
        assertEquals("second", upload.actions.get(1).getString("n3"));
    }

    @Test
    public void reportIntervalSendsWhatIsQueued() throws Exception {
        AnalyticsAgent.setEventSize(50);
        // Event size 50 keeps the batch from filling. Advancing Robolectric's clock by the 1000 ms
        // interval fires the report timer, which sends the one queued action.
        AnalyticsAgent.setReportInterval(1000);
        AnalyticsAgent.trackCustomEvent(context, "timed", "p", "t", "");
        assertNothingSent();
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        assertEquals("timed", nextAction().getString("n3"));
    }

    @Test
    public void testHostSwitchesTheUrl() throws Exception {
        AnalyticsAgent.setTestHost(true);
        AnalyticsAgent.trackCustomEvent(context, "n", "p", "t", "");
        // Only the host is compared, taken from the URL constants with java.net.URL.
        assertEquals(new URL(Config.TEST_URL).getHost(), next().host);
        AnalyticsAgent.setTestHost(false);
        AnalyticsAgent.trackCustomEvent(context, "n", "p", "t", "");
        assertEquals(new URL(Config.OFFICIAL_URL).getHost(), next().host);
    }

    @Test
    public void failedUploadWaitsInCacheUntilAnUploadSucceeds() throws Exception {
        // One failure is set before the event, so its upload is expected to fail and leave the
        // action in the cache file once background work has finished.
        failures.set(1);
        AnalyticsAgent.trackCustomEvent(context, "offline", "p", "t", "");
        next();
        idle();
        assertTrue(read(cacheFile()).contains("offline"));

        AnalyticsAgent.trackCustomEvent(context, "online", "p", "t", "");
        // The next successful upload sends the new action, then the cached one follows in its own
        // upload, after which the cache file is deleted.
        assertEquals("online", nextAction().getString("n3"));
        assertEquals("offline", nextAction().getString("n3"));
        idle();
        assertFalse(cacheFile().exists());
    }

    @Test
    public void noNetworkKeepsEventsInCache() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network no upload is attempted, and the event goes straight to the cache.
        shadowOf(manager).setActiveNetworkInfo(null);
        AnalyticsAgent.trackCustomEvent(context, "unsent", "p", "t", "");
        assertNothingSent();
        assertTrue(read(cacheFile()).contains("unsent"));
    }

    @Test
    public void cacheDropsOldestPastItsSize() throws Exception {
        // With 100 failures every upload here fails, so six events compete for a 600-byte cache.
        // The oldest are dropped to stay within the limit, while event5 survives.
        failures.set(100);
        AnalyticsAgent.setCaCheSize(600);
        for (int i = 0; i < 6; i++) {
            AnalyticsAgent.trackCustomEvent(context, "event" + i, "p", "t", "");
        }
        idle();
        String cache = read(cacheFile());
        assertTrue(cache.getBytes("UTF-8").length <= 600);
        assertTrue(cache.contains("event5"));
        assertFalse(cache.contains("event0"));
    }

    @Test
    public void cacheIsSentWhenItReachesThePercentage() throws Exception {
        // Values of 0, 1 and 2 leave the setting unchanged, so it keeps 0.01 from the first call.
        AnalyticsAgent.setCachePersentage(0.01f);
        AnalyticsAgent.setCachePersentage(0f);
        AnalyticsAgent.setCachePersentage(1f);
        AnalyticsAgent.setCachePersentage(2f);
        assertEquals(0.01f, Constants.cachePersentage, 0f);

        // With a 10000-byte cache and a 0.01 share, the one failed action already reaches the
        // threshold. It is sent right after the failure, and the cache file is emptied and
        // removed.
        AnalyticsAgent.setCaCheSize(10000);
        failures.set(1);
        AnalyticsAgent.trackCustomEvent(context, "cached", "p", "t", "");
        next();
        assertEquals("cached", nextAction().getString("n3"));
        idle();
        assertFalse(cacheFile().exists());
    }

    @Test
    public void killProcessKeepsQueueForTheNextRun() throws Exception {
        AnalyticsAgent.setEventSize(50);
        AnalyticsAgent.startSession(activity(), "home", "");
        AnalyticsAgent.trackCustomEvent(context, "queued", "p", "t", "");
        // onKillProcess sends nothing. It writes the session start, the queued event and a session
        // end carrying user "u3" to the cache.
        AnalyticsAgent.onKillProcess(context, "u3");
        assertNothingSent();
        String cache = read(cacheFile());
        assertTrue(cache.contains("A1005"));
        assertTrue(cache.contains("queued"));
        assertTrue(cache.contains("A1006"));

        // Event size 1 makes the next event upload alone; the three saved actions follow in a
        // second upload in their original order, with A1006 last.
        AnalyticsAgent.setEventSize(1);
        AnalyticsAgent.trackCustomEvent(context, "next", "p", "t", "");
        next();
        List<JSONObject> kept = next().actions;
        assertEquals(3, kept.size());
        assertEquals("A1006", kept.get(2).getString("t1"));
        assertEquals("u3", kept.get(2).getString("u1"));
    }

    @Test
    public void testModeWritesReadableLogs() throws Exception {
        // Test mode writes cached events, successful sends and failed sends to three separate
        // files in the app's external files directory.
        AnalyticsAgent.setTest(true);
        AnalyticsAgent.trackCustomEvent(context, "logged", "p", "t", "");
        next();
        idle();
        File dir = context.getExternalFilesDir(null);
        assertTrue(read(new File(dir, Config.EVENT_CACHE_LOG)).contains("logged"));
        assertTrue(read(new File(dir, Config.SEND_SUCCEED_LOG)).contains("logged"));

        failures.set(1);
        AnalyticsAgent.trackCustomEvent(context, "refused", "p", "t", "");
        next();
        idle();
        assertTrue(read(new File(dir, Config.SEND_FAILED_LOG)).contains("refused"));
    }
}
