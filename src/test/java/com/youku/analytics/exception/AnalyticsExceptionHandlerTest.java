/*
 * Checks that an initialised AnalyticsExceptionHandler passes an uncaught exception first to the
 * handler set with setThrowableHandler. It then passes it to the default handler that was
 * installed before init. Both receive the same Throwable instance, each exactly once.
 */
package com.youku.analytics.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsExceptionHandlerTest {

    @Test
    public void throwableReachesTheSetHandlerThenThePreviousDefault() throws Exception {
        // The process-wide default handler is saved here and restored in finally so that the
        // lambda below does not outlive this test.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<String> seen = new ArrayList<String>();
        List<Throwable> thrown = new ArrayList<Throwable>();
        try {
            Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> {
                seen.add("default");
                thrown.add(ex);
            });
            AnalyticsExceptionHandler handler = new AnalyticsExceptionHandler();
            handler.init(RuntimeEnvironment.getApplication());
            // init is called twice. The expected order, custom then default with each seen once,
            // shows the second call does not chain the handler to itself.
            handler.init(RuntimeEnvironment.getApplication());
            handler.setThrowableHandler(ex -> {
                seen.add("custom");
                thrown.add(ex);
            });
            RuntimeException failure = new RuntimeException("boom");
            Thread thread = new Thread(() -> {
                throw failure;
            });
            thread.start();
            // join returns only after the thread has died, and the uncaught-exception handlers run
            // on that thread before then, so both lists are complete here.
            thread.join();

            assertEquals(List.of("custom", "default"), seen);
            assertSame(failure, thrown.get(0));
            assertSame(failure, thrown.get(1));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
