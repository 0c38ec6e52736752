/*
 * Drives ExampleActivity under Robolectric through create, resume, a video click and pause. It
 * then advances the simulated clock a minute at a time until the SDK writes its success or failure
 * log. It passes only if the success log exists, which needs a collection server that accepts the
 * upload, such as the CollectionServer stub.
 */
package com.youku.analytics.example;

import static org.junit.Assert.assertTrue;

import com.youku.analytics.utils.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Starts {@link ExampleActivity} and waits until its events are uploaded (README: "Example").
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {

    @Test
    public void run() throws Exception {
        // Robolectric log output is echoed to stdout so the SDK's debug lines show during the run.
        ShadowLog.stream = System.out;
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        controller.get().onVideoClicked();
        controller.pause();

        // The SDK uploads what is queued every report interval; the clock here moves only when told.
        File dir = controller.get().getExternalFilesDir(null);
        File sent = new File(dir, Config.SEND_SUCCEED_LOG);
        // The loop runs at most 100 simulated minutes; the real 100 ms sleep gives the background
        // upload time to run between ticks.
        for (int i = 0; i < 100 && !sent.exists() && !new File(dir, Config.SEND_FAILED_LOG).exists(); i++) {
            ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
            Thread.sleep(100);
        }
        assertTrue("the upload did not succeed: is the stub server running?", sent.exists());
        System.out.println("uploaded: " + new String(Files.readAllBytes(sent.toPath()), "UTF-8"));
    }
}
