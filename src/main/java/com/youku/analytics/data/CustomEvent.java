/*
 * Wraps an ActionBaseData and adds the custom event's own fields to the same JSON object. Validity
 * and session changes are passed on to the wrapped base, and subclasses such as PageSessionData
 * add their keys after this write.
 */
package com.youku.analytics.data;

import com.youku.analytics.common.IOJson;
import com.youku.analytics.utils.Config;

import org.json.JSONObject;

/**
 * A3 custom event: the base fields plus name, page, target and the extend string.
 */
public class CustomEvent implements IOJson {

    private ActionBaseData mActionBaseData;

    protected String mName;
    protected String mPage;
    protected String mTarget;
    protected String mExtend;

    public CustomEvent(ActionBaseData data, String name, String page, String target, String extend) {
        mActionBaseData = data;
        mName = name;
        mPage = page;
        mTarget = target;
        mExtend = extend;
    }

    @Override
    public void write(JSONObject jsonObject) throws Exception {
        mActionBaseData.write(jsonObject);
        // Null values are dropped by JSONObject.put rather than sent.
        jsonObject.put(Config.NAME, mName);
        jsonObject.put(Config.PAGE, mPage);
        jsonObject.put(Config.TARGET, mTarget);
        jsonObject.put(Config.EXTEND, mExtend);
    }

    @Override
    public void read(JSONObject jsonObject) throws Exception {

    }

    @Override
    public boolean isValid() {
        // Only the base's type and session decide validity; name, page, target and extend may all
        // be null.
        return mActionBaseData.isValid();
    }

    @Override
    public void setSession(String sessionId, long sessionEndTime) {
        mActionBaseData.setSession(sessionId, sessionEndTime);
    }
}
