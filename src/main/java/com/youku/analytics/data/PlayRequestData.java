/*
 * Play-request event: base fields plus PLAYTYPE, which is sent even when empty because the builder
 * defaults the play type to "".
 */
package com.youku.analytics.data;

import org.json.JSONObject;

public class PlayRequestData extends PlayActionData {

    public PlayRequestData(Builder builder, ActionBaseData data) {
        super(builder, data);
    }

    @Override
    public void write(JSONObject jsonObject) throws Exception {
        super.write(jsonObject);
        
        jsonObject.put(PLAYTYPE, mPlaytype);
    }

}
