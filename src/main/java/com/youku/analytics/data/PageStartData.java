/*
 * Page-start event that also carries the time the page started, alongside the page name and extra
 * info. Its JSON and log forms are built the same way as the page-end event's. The one difference
 * is that toJson adds the resume-action fields after the common action fields.
 */
package com.youku.analytics.data;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PageStartData extends BaseData {
    /**
     * Set only by the constructor; there is no setter, so it cannot change after construction.
     */
    private long startTime;

    public PageStartData(String pageName, Map<String, String> extendInfo, long startTime) {
        super(pageName, extendInfo);
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        JsonData jsonData = new JsonData();
        jsonData.generateActionBaseJson(json, this);
        jsonData.generateActionResumeJson(json, this);
        return json;
    }

    @Override
    public String toLog(boolean enableCompact) {
        LogData logData = new LogData();
        return logData.generateOtherLogData(this, enableCompact);
    }

    @Override
    public PageStartData fromLog(String content) {
        LogData logData = new LogData();
        return (PageStartData) logData.generateBaseData(content);
    }

}
