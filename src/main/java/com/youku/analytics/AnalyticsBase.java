package com.youku.analytics;

/**
 * The type that {@link AnalyticsAgent#getAnalyticsBase()} hands out; {@link AnalyticsImp} does
 * the work.
 */
abstract class AnalyticsBase {
}
