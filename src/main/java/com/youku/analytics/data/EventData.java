/*
 * Event with no fields of its own beyond BaseData; toJson, toLog and fromLog repeat the base
 * bodies with this typed as EventData, and fromLog casts LogData's result, throwing
 * ClassCastException when it is another BaseData type.
 */
package com.youku.analytics.data;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventData extends BaseData {
	
	public EventData(String eventType, Map<String, String> extraParam) {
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
	public EventData fromLog(String log) {
		LogData logData = new LogData();
		return (EventData) logData.generateBaseData(log);
	}
	
}
