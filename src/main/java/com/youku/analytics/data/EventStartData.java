/*
 * Adds one value, startTime, given by the caller and fixed at construction because it has no
 * setter; it is separate from the inherited time, which is stamped from the current clock. The
 * serialization overrides pass this typed as EventStartData, and fromLog casts LogData's result.
 */
package com.youku.analytics.data;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventStartData extends BaseData{
	private long startTime;

	public EventStartData(String eventType, Map<String, String> extraParam, long eventStartTime) {
		super(eventType, extraParam);
		startTime = eventStartTime;
	}

	public long getStartTime() {
		return startTime;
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
	public EventStartData fromLog(String log) {
		LogData logData = new LogData();
		return (EventStartData) logData.generateBaseData(log);
	}
	
}
