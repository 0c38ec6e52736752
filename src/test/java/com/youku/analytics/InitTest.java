/*
 * Verifies that the values given to init, the device build fields, location tracking and debug
 * mode show up where expected. That is the upload's User-Agent and header, the coordinates on each
 * action, or the Robolectric log buffer. Each test sets the agent up, sends one custom event to
 * get an upload, and then inspects it. Debug mode is switched back off at the end of the test that
 * turns it on before init.
 */
package com.youku.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class InitTest extends AgentTestBase {

    /**
     * Searches every message ShadowLog has captured so far for the text; earlier lines of the same
     * test stay in the buffer until ShadowLog.clear() is called.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void initValuesReachTheUpload() throws Exception {
        // The three strings go to the upload's User-Agent, header "p" and header "a1" in that
        // order, as asserted below.
        AnalyticsAgent.init(context, "DemoAgent/1.0", "pid7", "demo");
        AnalyticsAgent.trackCustomEvent(context, "n", "p", "t", "");
        Upload upload = next();
        assertEquals("DemoAgent/1.0", upload.userAgent);
        assertEquals("pid7", upload.header.getString("p"));
        assertEquals("demo", upload.header.getString("a1"));
        assertEquals(Build.BRAND, upload.header.getString("b1"));
        assertEquals(Build.MODEL, upload.header.getString("b2"));
        assertEquals(Build.VERSION.RELEASE, upload.header.getString("o2"));
        assertTrue(upload.header.getInt("w") > 0);
    }

    @Test
    public void emptyUserAgentOrPidIsLoggedAndInitGoesOn() throws Exception {
        AnalyticsAgent.setDebugMode(true);
        // An empty userAgent and pid are each logged but do not stop init: the app name "other"
        // still reaches header a1.
        AnalyticsAgent.init(context, "", "", "other");
        AnalyticsAgent.trackCustomEvent(context, "n", "p", "t", "");
        assertEquals("other", next().header.getString("a1"));
        assertTrue(logged("userAgent is null or empty."));
        assertTrue(logged("pid is null or empty."));
        AnalyticsAgent.setDebugMode(false);
    }

    @Test
    public void trackedLocationIsSentUntilTrackingIsOff() throws Exception {
        // The shadows grant both location permissions and give an enabled GPS provider the last
        // known fix 30.5, 120.25 before init runs.
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(30.5);
        location.setLongitude(120.25);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        // With tracking on before init, each action carries the fix as la and lo; a delta of 0 is
        // used because the values are expected to arrive unchanged.
        AnalyticsAgent.setTrackLocation(true);
        AnalyticsAgent.init(context, "ua", "pid", "app");
        AnalyticsAgent.trackCustomEvent(context, "n", "p", "t", "");
        JSONObject tracked = nextAction();
        assertEquals(30.5, tracked.getDouble("la"), 0);
        assertEquals(120.25, tracked.getDouble("lo"), 0);

        // After tracking is turned off, the next action has no la key at all rather than a zero.
        AnalyticsAgent.setTrackLocation(false);
        AnalyticsAgent.trackCustomEvent(context, "n", "p", "t", "");
        assertFalse(nextAction().has("la"));
    }

    @Test
    public void debugModeTurnsLogLinesOnAndOff() throws Exception {
        AnalyticsAgent.setDebugMode(true);
        // Empty arguments make playPause log "param is null or empty"; PlayTest shows such a call
        // sends nothing.
        AnalyticsAgent.playPause(context, "", "");
        assertTrue(logged("param is null or empty"));

        // The buffer is cleared so that the checks below see only output produced with debug mode
        // off.
        ShadowLog.clear();
        AnalyticsAgent.setDebugMode(false);
        AnalyticsAgent.playPause(context, "", "");
        // A custom event is also sent and taken, so the missing "queued action" line shows that
        // queueing no longer logs either.
        AnalyticsAgent.trackCustomEvent(context, "n", "p", "t", "");
        next();
        assertFalse(logged("param is null or empty"));
        assertFalse(logged("queued action"));
    }
}
