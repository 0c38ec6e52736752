/*
 * Adds no fields to BaseData; its three overrides repeat the base bodies with this typed as
 * EventEndData, and fromLog casts LogData's result, throwing ClassCastException if LogData returns
 * a different BaseData type.
 */
package com.youku.analytics.data;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventEndData extends BaseData {

	public EventEndData(String eventType, Map<String, String> extraParam) {
		super(eventType, extraParam);
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JsonData jsonData = new JsonData();
		return jsonData.generateJson(this);
	}
	
	@Override
	public String toLog(boolean isSaveToLog) {
		LogData logData = new LogData();
		return logData.generateLog(this, isSaveToLog);
	}
	
	@Override
	public EventEndData fromLog(String log) {
		LogData logData = new LogData();
		return (EventEndData) logData.generateBaseData(log);
	}
}
