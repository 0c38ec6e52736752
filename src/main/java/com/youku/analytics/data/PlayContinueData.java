/*
 * Play-continue event: writes the base fields, then PLAYCODE unconditionally, so the builder's ""
 * default goes out as an empty string.
 */
package com.youku.analytics.data;

import org.json.JSONObject;

public class PlayContinueData extends PlayActionData {

    public PlayContinueData(Builder builder, ActionBaseData data) {
        super(builder, data);
    }

    @Override
    public void write(JSONObject jsonObject) throws Exception {
        super.write(jsonObject);
        jsonObject.put(PLAYCODE, mPlaycode);
    }

}
