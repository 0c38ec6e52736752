package com.youku.analytics.exception;

import com.youku.analytics.common.Log;

/**
 * Runnable wrapper that catches exceptions thrown from run().
 */
public abstract class CaughtThread implements Runnable {
    public abstract void caughtRun();

    /**
     * Final so that subclasses put their work in caughtRun and cannot skip the catch.
     */
    @Override
    public final void run() {
        try {
            caughtRun();
        } catch (Exception e) {
            Log.e("Thread Exception:" + e.toString());
        }
    }
}
