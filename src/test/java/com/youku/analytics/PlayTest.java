/*
 * Exercises the play calls and the action types they send, A2001 to A2008 and A4. playRequest
 * opens a 32-character play session s2 and captures the page source of that moment. The start,
 * pause, continue, end and heart actions for the video that follow carry that same s2, and rp1
 * keeps the captured source. PlayActionData.Builder gathers the optional play fields. Calls whose
 * video id, or in playContinue whose play code, is empty or null upload nothing.
 */
package com.youku.analytics;

import static org.junit.Assert.assertEquals;

import com.youku.analytics.data.PlayActionData;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

public class PlayTest extends AgentTestBase {

    @Test
    public void playRequestStartsPlaySessionWithPageSource() throws Exception {
        // Starting a session with referer "channel" sets the page source that the play request
        // below captures.
        AnalyticsAgent.startSession(activity(), "channel", "");
        next();
        // The request sends A2001 with the video in v and the second argument in p2, and opens a
        // new 32-character play session s2.
        AnalyticsAgent.playRequest(context, "v1", "auto", "u1");
        JSONObject request = nextAction();
        assertEquals("A2001", request.getString("t1"));
        assertEquals("v1", request.getString("v"));
        assertEquals("auto", request.getString("p2"));
        assertEquals(32, request.getString("s2").length());

        // The start repeats the request's s2 and reports the captured page source "channel" in
        // rp1.
        AnalyticsAgent.playStart(context, new PlayActionData.Builder("v1"), "u1");
        JSONObject start = nextAction();
        assertEquals(request.getString("s2"), start.getString("s2"));
        assertEquals("channel", start.getString("rp1"));
    }

    @Test
    public void playEventsCarryTheLastRequestsPlaySession() throws Exception {
        // An empty play code and an empty user are accepted here; only the empty video id in the
        // last test stops a request.
        AnalyticsAgent.playRequest(context, "v2", "", "");
        String playSession = nextAction().getString("s2");

        AnalyticsAgent.playStart(context, new PlayActionData.Builder("v2").setVideoTime("100"), "");
        JSONObject start = nextAction();
        assertEquals("A2002", start.getString("t1"));
        assertEquals("100", start.getString("v1"));
        // ss comes out as "windows" although the builder sets no field for it.
        assertEquals("windows", start.getString("ss"));

        AnalyticsAgent.playPause(context, "v2", "");
        assertEquals("A2003", nextAction().getString("t1"));

        // The second argument of playContinue becomes p3; an empty one sends nothing, as the last
        // test shows.
        AnalyticsAgent.playContinue(context, "v2", "code7", "");
        JSONObject resume = nextAction();
        assertEquals("A2004", resume.getString("t1"));
        assertEquals("code7", resume.getString("p3"));

        // setPlayEndInfo takes twelve strings; the test ties the fourth, "90", to d1 and the
        // twelfth, "10", to pd3 and leaves the rest unchecked.
        AnalyticsAgent.playEnd(context, new PlayActionData.Builder("v2").setPlayEndInfo("1", "2", "100", "90",
                "3", "4", "5", "6", "7", "8", "9", "10"), "");
        JSONObject end = nextAction();
        assertEquals("A2005", end.getString("t1"));
        assertEquals("90", end.getString("d1"));
        assertEquals("10", end.getString("pd3"));

        AnalyticsAgent.playHeart(context, new PlayActionData.Builder("v2").setCurrentPlaytime("50"), "");
        JSONObject heart = nextAction();
        assertEquals("A2008", heart.getString("t1"));
        assertEquals("50", heart.getString("ct"));

        // Every follow-up action, not only the start, repeats the request's play session and the
        // video id.
        for (JSONObject action : new JSONObject[] {start, resume, end, heart}) {
            assertEquals(playSession, action.getString("s2"));
            assertEquals("v2", action.getString("v"));
        }
    }

    @Test
    public void adPlaySendsCompleteFlagAndJoinedUrls() throws Exception {
        ArrayList<String> urls = new ArrayList<String>(Arrays.asList("http://a/1", "http://b/2"));
        // The flag true is sent as c1 "1", and the URL list is joined with "||" into u2.
        AnalyticsAgent.adPlayStart(context, "v3", true, urls, "");
        JSONObject start = nextAction();
        assertEquals("A2006", start.getString("t1"));
        assertEquals("1", start.getString("c1"));
        assertEquals("http://a/1||http://b/2", start.getString("u2"));

        // The flag false gives c1 "0" on the A2007 action.
        AnalyticsAgent.adPlayEnd(context, "v3", false, urls, "");
        JSONObject end = nextAction();
        assertEquals("A2007", end.getString("t1"));
        assertEquals("0", end.getString("c1"));
    }

    @Test
    public void playerEventSendsPlayerFields() throws Exception {
        // PlayGesture.SLIDE_LEFT is sent as pg "leftTouch"; the other setters land one to one in
        // ab, ae, c2, s4 and cf.
        AnalyticsAgent.playerEvent(context, new PlayActionData.Builder("v4").setEvent("seek")
                .setPlayGestures(PlayActionData.PlayGesture.SLIDE_LEFT).setActionBegin("10").setActionEnd("20")
                .setChannelId("c9").setShowId("show1").setCurrentFormat("hd"), "");
        JSONObject action = nextAction();
        assertEquals("A4", action.getString("t1"));
        assertEquals("seek", action.getString("e2"));
        assertEquals("leftTouch", action.getString("pg"));
        assertEquals("10", action.getString("ab"));
        assertEquals("20", action.getString("ae"));
        assertEquals("c9", action.getString("c2"));
        assertEquals("show1", action.getString("s4"));
        assertEquals("hd", action.getString("cf"));
        assertEquals("windows", action.getString("ss"));
    }

    @Test
    public void playSourceIsFrozenAtTheRequest() throws Exception {
        // The page source is "refercode=before" when the request is made. The later click changes
        // it to "refercode=after", but the end action still reports the value captured at the
        // request.
        AnalyticsAgent.pageClick(context, "n", "p", "t", "before", "", null);
        next();
        AnalyticsAgent.playRequest(context, "v5", "", "");
        next();
        AnalyticsAgent.pageClick(context, "n", "p", "t", "after", "", null);
        next();
        AnalyticsAgent.playEnd(context, new PlayActionData.Builder("v5"), "");
        assertEquals("refercode=before", nextAction().getString("rp1"));
    }

    @Test
    public void emptyVideoIdOrPlayCodeQueuesNothing() throws Exception {
        // All six calls have an empty or null video id, or in playContinue an empty play code, and
        // one assertion checks that none of them produced an upload.
        AnalyticsAgent.playRequest(context, "", "auto", "");
        AnalyticsAgent.playStart(context, new PlayActionData.Builder(""), "");
        AnalyticsAgent.playPause(context, null, "");
        AnalyticsAgent.playContinue(context, "v6", "", "");
        AnalyticsAgent.adPlayStart(context, "", true, null, "");
        AnalyticsAgent.playerEvent(context, new PlayActionData.Builder(null), "");
        assertNothingSent();
    }
}
