/*
 * Gates Android logcat output behind one static debug flag. Each level method writes under the
 * fixed tag only after setDebug(true); otherwise it returns 0 without logging.
 */
package com.youku.analytics.common;

public class Log {

    static final String LOG_TAG = "Youku_Analytics";
    
    /**
     * Off by default, so nothing is logged until setDebug(true) runs. One value is shared by every
     * caller in the process.
     */
    private static boolean mDebug = false;
    
    public static void setDebug(boolean debug) {
        mDebug = debug;
    }
    
    public static boolean isDebugEnabled() {
        return mDebug;
    }
    
    public static int d(String log) {
        if (mDebug) {
            return android.util.Log.d(LOG_TAG, formatMessage(log));
        } else {
            return 0;
        }
    }
    
    public static int e(String log) {
        if (mDebug) {
            return android.util.Log.e(LOG_TAG, formatMessage(log));
        } else {
            return 0;
        }
    }
    
    public static int i(String log) {
        if (mDebug) {
            return android.util.Log.i(LOG_TAG, formatMessage(log));
        } else {
            return 0;
        }
    }
    
    public static int v(String log) {
        if (mDebug) {
            return android.util.Log.v(LOG_TAG, formatMessage(log));
        } else {
            return 0;
        }
    }
    
    public static int w(String log) {
        if (mDebug) {
            return android.util.Log.w(LOG_TAG, formatMessage(log));
        } else {
            return 0;
        }
    }
    
    /**
     * Prefixes the calling thread's toString(), so a call on the main thread logs as
     * "Thread[main,5,main]: started"; it is only reached on the enabled path.
     */
    private static String formatMessage(String log) {
        return new StringBuilder(Thread.currentThread().toString()).
                append(": ").append(log).toString();
    }
}
