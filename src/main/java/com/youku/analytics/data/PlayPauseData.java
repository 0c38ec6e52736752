/*
 * Pause event that adds no keys; it writes only the base fields.
 */
package com.youku.analytics.data;

public class PlayPauseData extends PlayActionData {

    public PlayPauseData(Builder builder, ActionBaseData data) {
        super(builder, data);
    }

}
