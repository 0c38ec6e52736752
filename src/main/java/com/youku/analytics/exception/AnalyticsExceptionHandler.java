/*
 * Installs itself as the process-wide uncaught exception handler. Each crash goes first to an
 * optional IThrowableHandler, then on to whichever handler was installed before.
 */
package com.youku.analytics.exception;

import android.content.Context;

import com.youku.analytics.common.Log;

public class AnalyticsExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private IThrowableHandler mThrowableHandler;

    public void init(Context context) {
        // A repeated init returns here. Without this check the handler would record itself as the
        // previous handler and call itself forever.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            return;
        }

        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void setThrowableHandler(IThrowableHandler handler) {
        mThrowableHandler = handler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (ex == null) {
            Log.e("Exception is null in handleException");
        } else if (mThrowableHandler != null) {
            mThrowableHandler.handleThrowable(ex);
        }
        // Chaining keeps the earlier handler's behaviour, and it runs even when ex was null.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
