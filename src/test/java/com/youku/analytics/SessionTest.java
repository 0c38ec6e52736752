/*
 * Checks the page actions sent by startSession and endSession, and when the session id s1 is kept
 * or renewed. startSession sends A1005 with l=1 and sets the page source to its referer.
 * endSession sends A1006 with l=0, the same s1 and a duration d1. A new start within the
 * continue-session interval after an end keeps the previous s1, and a later one gets a fresh id.
 */
package com.youku.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import org.json.JSONObject;
import org.junit.Test;

public class SessionTest extends AgentTestBase {

    @Test
    public void startAndEndSessionSendPageActions() throws Exception {
        Activity activity = activity();
        // Wall-clock times are taken around the call so that t2 can be checked to lie between them
        // in epoch milliseconds.
        long before = System.currentTimeMillis();
        AnalyticsAgent.startSession(activity, "home", "u1");
        JSONObject start = nextAction();
        assertTrue(start.getLong("t2") >= before && start.getLong("t2") <= System.currentTimeMillis());
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // n1 carries the numeric type of the active network as ConnectivityManager reports it.
        assertEquals(manager.getActiveNetworkInfo().getType(), start.getInt("n1"));
        assertEquals("A1005", start.getString("t1"));
        // p1 is expected to be the class name of the activity passed in, here
        // android.app.Activity.
        assertEquals(Activity.class.getName(), start.getString("p1"));
        assertEquals("home", start.getString("rp1"));
        assertEquals("u1", start.getString("u1"));
        assertEquals(1, start.getInt("l"));
        assertEquals(32, start.getString("s1").length());
        assertEquals("home", AnalyticsAgent.getLastPageSource());

        // The 5 ms sleep is what makes d1 at least 5 when the session ends.
        Thread.sleep(5);
        AnalyticsAgent.endSession(activity, "");
        JSONObject end = nextAction();
        assertEquals(0, end.getInt("l"));
        assertEquals("A1006", end.getString("t1"));
        assertEquals(start.getString("s1"), end.getString("s1"));
        assertTrue(end.getLong("d1") >= 5);
    }

    @Test
    public void sessionStaysWithinIntervalAndRenewsPastIt() throws Exception {
        Activity activity = activity();
        // With a 60-second interval, the second start follows the end almost at once, so it
        // continues the first session id.
        AnalyticsAgent.setContinueSessionMillis(60000);
        AnalyticsAgent.startSession(activity, "home", "");
        String first = nextAction().getString("s1");
        AnalyticsAgent.endSession(activity, "");
        next();
        AnalyticsAgent.startSession(activity, "home", "");
        assertEquals(first, nextAction().getString("s1"));
        AnalyticsAgent.endSession(activity, "");
        next();

        // With a zero interval, a 5 ms gap is already past the interval, so a new s1 is made.
        AnalyticsAgent.setContinueSessionMillis(0);
        Thread.sleep(5);
        AnalyticsAgent.startSession(activity, "home", "");
        assertNotEquals(first, nextAction().getString("s1"));
    }
}
