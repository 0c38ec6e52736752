/*
 * Page-end event for a named page with extra key-value info. Serialization goes through JsonData
 * and LogData, with a new helper made on every call. toJson fills one JSONObject in two passes:
 * common action fields first, then the pause-action fields.
 */
package com.youku.analytics.data;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PageEndData extends BaseData {

    public PageEndData(String pageName, Map<String, String> extendInfo) {
        super(pageName, extendInfo);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        JsonData jsonData = new JsonData();
        jsonData.generateActionBaseJson(json, this);
        jsonData.generateActionPauseJson(json, this);
        return json;
    }

    @Override
    public String toLog(boolean enableCompact) {
        LogData logData = new LogData();
        return logData.generateOtherLogData(this, enableCompact);
    }

    @Override
    public PageEndData fromLog(String content) {
        LogData logData = new LogData();
        // The cast throws ClassCastException unless the parsed object is a PageEndData.
        return (PageEndData) logData.generateBaseData(content);
    }

}
