/*
 * Static settings that the SDK reads at each use, so a change takes effect on the next action or
 * upload.
 */
package com.youku.analytics;

import com.youku.analytics.utils.Config;

/**
 * Settings changed through {@link AnalyticsAgent}.
 */
public class Constants {

    // 再次启动的session间隔，毫秒
    public static long sessionInternal = Config.sessionInterval;

    // 定时发送间隔，毫秒
    public static long reportInterval = Config.sendInterval;

    // 满多少条事件发送
    public static int collectionSize = Config.sendLimit;

    // 离线缓存文件的大小，字节
    public static int cacheSize = 1024 * 1024;

    // 缓存文件达到此比例时发送缓存
    public static float cachePersentage = 0.8f;

    public static boolean isTrackLocation = Config.isTrackLocation;

    /**
     * Makes upload post to Config.TEST_URL instead of Config.OFFICIAL_URL.
     */
    public static boolean isTestHost = false;
}
