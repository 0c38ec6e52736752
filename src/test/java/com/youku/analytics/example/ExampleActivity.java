package com.youku.analytics.example;

import android.app.Activity;
import android.os.Bundle;

import com.youku.analytics.AnalyticsAgent;
import com.youku.analytics.data.PlayActionData;

/**
 * An app's screen that reports to the SDK as an app does.
 */
public class ExampleActivity extends Activity {

    static final String USER_ID = "example-user";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Test mode makes the SDK write the send log that ExampleRunner waits for.
        AnalyticsAgent.setDebugMode(true);
        AnalyticsAgent.setTest(true);
        AnalyticsAgent.init(this, "ExampleApp/1.0 (Android)", "example-pid", "Example App");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with endSession in onPause, so each stretch on screen is reported as a session.
        AnalyticsAgent.startSession(this, "launcher", USER_ID);
    }

    /** The user taps a video on the home page and watches it to the end. */
    void onVideoClicked() {
        AnalyticsAgent.trackCustomEvent(this, "video_click", "home", "video42", USER_ID);
        // playStart and playEnd take their play session from the last playRequest, so the request
        // must come first.
        AnalyticsAgent.playRequest(this, "video42", "auto", USER_ID);
        AnalyticsAgent.playStart(this, new PlayActionData.Builder("video42").setVideoTime("120"), USER_ID);
        AnalyticsAgent.playEnd(this, new PlayActionData.Builder("video42").setPlayEndInfo("15", "0", "120", "118",
                "1", "1", "0", "0", "1", "118", "0", "0"), USER_ID);
    }

    @Override
    protected void onPause() {
        AnalyticsAgent.endSession(this, USER_ID);
        super.onPause();
    }
}
