/*
 * Checks how custom events and page clicks become uploaded actions and how they change the last
 * page source that later events read. Each test makes an AnalyticsAgent tracking call and then
 * takes the resulting action or upload through the AgentTestBase helpers. The assertions are on
 * the short JSON keys of that action, so each one reads what the call just before it produced.
 */
package com.youku.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;

public class CustomEventTest extends AgentTestBase {

    @Test
    public void customEventSendsNamePageTargetAndMap() throws Exception {
        // The fifth argument is passed but no assertion reads it; with no map, the extension field
        // "e" comes out as an empty string rather than being absent.
        AnalyticsAgent.trackCustomEvent(context, "like", "detail", "button", "u2");
        JSONObject plain = nextAction();
        assertEquals("A3", plain.getString("t1"));
        assertEquals("like", plain.getString("n3"));
        assertEquals("detail", plain.getString("p1"));
        assertEquals("button", plain.getString("t3"));
        assertEquals("", plain.getString("e"));

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("k", "v");
        // A one-entry map is flattened into "e" as key=value, so {k=v} gives "k=v".
        AnalyticsAgent.trackExtendCustomEvent(context, "like", "detail", "button", "u2", map);
        assertEquals("k=v", nextAction().getString("e"));
    }

    @Test
    public void refercodeMapReplacesPageSource() throws Exception {
        // A click with refercode "old" makes the page source "refercode=old"; next() takes its
        // upload so it is not read in place of the later ones.
        AnalyticsAgent.pageClick(context, "n", "p", "t", "old", "", null);
        next();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("k", "v");
        // A map without a refercode key leaves the page source as it was, so it still reads
        // "refercode=old" after this event.
        AnalyticsAgent.trackExtendCustomEvent(context, "n", "p", "t", "", map);
        next();
        assertEquals("refercode=old", AnalyticsAgent.getLastPageSource());

        // Once the map holds refercode, the custom event replaces the page source; only
        // containment is asserted because the map also holds k=v.
        map.put("refercode", "home");
        AnalyticsAgent.trackExtendCustomEvent(context, "n", "p", "t", "", map);
        next();
        assertTrue(AnalyticsAgent.getLastPageSource().contains("refercode=home"));
    }

    @Test
    public void pageClickSendsRefercodeAndBecomesPageSource() throws Exception {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("k", "v");
        // The fourth argument "banner" is the refercode: it goes into rc1, "e" carries only the
        // map, and the page source becomes refercode followed by the map entries joined with &,
        // giving "refercode=banner&k=v".
        AnalyticsAgent.pageClick(context, "open", "home", "detail", "banner", "", map);
        JSONObject action = nextAction();
        assertEquals("A5", action.getString("t1"));
        assertEquals("banner", action.getString("rc1"));
        assertEquals("open", action.getString("n3"));
        assertEquals("detail", action.getString("t3"));
        assertEquals("k=v", action.getString("e"));
        assertEquals("refercode=banner&k=v", AnalyticsAgent.getLastPageSource());
    }

    @Test
    public void sessionEventsUseCallersPrefixAndSendAtOnce() throws Exception {
        // An event size of 50 would hold ordinary actions in the queue, yet the session calls
        // below upload at once, as the immediate nextAction calls show.
        AnalyticsAgent.setEventSize(50);
        AnalyticsAgent.trackExtendCustomEventWithSession(context, "n", "p", "t", "", "abc", null);
        JSONObject custom = nextAction();
        assertEquals("A3", custom.getString("t1"));
        // The caller's session "abc" becomes the prefix of s1, which is filled out to 32
        // characters.
        assertTrue(custom.getString("s1").startsWith("abc"));
        assertEquals(32, custom.getString("s1").length());

        AnalyticsAgent.pageClickWithSession(context, "n", "p", "t", "ref", "", "xyz", null);
        JSONObject click = nextAction();
        assertEquals("A5", click.getString("t1"));
        assertEquals("ref", click.getString("rc1"));
        assertTrue(click.getString("s1").startsWith("xyz"));
        // A session page click sets the page source just as pageClick does; with no map it is only
        // "refercode=ref".
        assertEquals("refercode=ref", AnalyticsAgent.getLastPageSource());
    }

    @Test
    public void emptyOrTooLongSessionSendsNothing() throws Exception {
        // An empty session and a 33-character one, one past the 32-character length of s1, are
        // both dropped, so nothing is uploaded.
        AnalyticsAgent.trackExtendCustomEventWithSession(context, "n", "p", "t", "", "", null);
        AnalyticsAgent.pageClickWithSession(context, "n", "p", "t", "r", "", "123456789012345678901234567890123", null);
        assertNothingSent();
        // Exactly 32 characters is accepted, and the session is sent unchanged as s1.
        String full = "12345678901234567890123456789012";
        AnalyticsAgent.trackExtendCustomEventWithSession(context, "n", "p", "t", "", full, null);
        assertEquals(full, nextAction().getString("s1"));
    }
}
