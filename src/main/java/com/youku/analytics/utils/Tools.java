/*
 * Static helpers for making session ids, reading the screen state and joining strings. The session
 * counter is their only shared state.
 */
package com.youku.analytics.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.youku.analytics.common.Log;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class Tools {

    // 区分同一毫秒内生成的session
    private static final AtomicLong sSessionCount = new AtomicLong();

    /**
     * A new 32-character session id: the hex MD5 of the time and a process-wide counter.
     */
    public static String createSession(long millis) {
        try {
            // Mixing the time, a counter and nanoTime gives two calls in the same millisecond
            // different ids.
            byte[] digest = MessageDigest.getInstance("MD5").digest(
                    (millis + "_" + sSessionCount.incrementAndGet() + "_" + System.nanoTime()).getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // & 0xff keeps negative bytes from widening to "ffffff..", and %02x pads to two
                // digits, so 16 digest bytes give 32 characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are required on every Java platform, so this only wraps the checked
            // exceptions.
            throw new IllegalStateException(e);
        }
    }

    /**
     * "screen" when the context is in landscape (full screen), else "windows".
     */
    public static String getScreenState(Context context) {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return "screen";
        }
        return "windows";
    }

    /**
     * Joins the URLs with "||": ["a", "b", "c"] gives "a||b||c". A null or empty list logs an
     * error and returns null.
     */
    public static String spliceUrls(ArrayList<String> urls) {
        if (null == urls || urls.isEmpty()) {
            Log.e("Urls is null or empty");
            return null;
        }
        StringBuilder builder = new StringBuilder();
        final String split = "||";
        Iterator<String> iter = urls.iterator();
        builder.append(iter.next());
        while (iter.hasNext()) {
            builder.append(split);
            builder.append(iter.next());
        }
        return builder.toString();
    }

    /**
     * k=v pairs joined with "&"; "" for a null or empty map.
     */
    public static String convertMapToString(HashMap<String, String> map) {
        if (map == null || map.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // Pairs come out in HashMap iteration order, so {a=1, b=2} can give "a=1&b=2" or
        // "b=2&a=1".
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (builder.length() > 0) {
                builder.append(Config.split_And);
            }
            builder.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return builder.toString();
    }
}
