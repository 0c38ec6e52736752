package com.youku.analytics.data;

import android.location.Location;

/**
 * Device and app values sent in every upload's header, filled once at init.
 */
public class Device {

    /**
     * pid and appName start as "". The other strings stay null until set, so the header leaves
     * them out.
     */
    public static String pid = "";
    public static String appName = "";
    public static String appVersion;
    public static String brand;
    public static String model;
    public static String osVersion;
    /**
     * 0 until getInitInfo runs.
     */
    public static int width;
    public static int height;
    public static String deviceId;

    // 最近一次的位置，未知时为null
    public static Location location;
}
