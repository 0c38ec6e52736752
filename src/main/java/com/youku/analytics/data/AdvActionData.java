/*
 * Ad play event: writes the base play fields, then COMPLETE and ADURL. Because the builder's ad
 * URL defaults to null, org.json's put leaves ADURL out unless setAdurl ran.
 */
package com.youku.analytics.data;

import org.json.JSONObject;

public class AdvActionData extends PlayActionData {

    public AdvActionData(Builder builder, ActionBaseData data) {
        super(builder, data);
    }

    @Override
    public void write(JSONObject jsonObject) throws Exception {
        super.write(jsonObject);
        jsonObject.put(COMPLETE, mComplete);
        jsonObject.put(ADURL, mAdurl);
    }

}
