/*
 * Adds merge settings to a BaseData event: a map from keys to Config.enumForMergeMethod values, an
 * event limit, a timeout, a start time and a running event count, all given at construction.
 * mergeStartTime, mergeEndTime and eventCount can be changed through setters, while the map, limit
 * and timeout stay as constructed. The serialization overrides pass this typed as MergeData, and
 * fromLog casts LogData's result.
 */
package com.youku.analytics.data;

import com.youku.analytics.utils.Config;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MergeData extends BaseData {
	private Map<String, Config.enumForMergeMethod> mergeMethod;
	private int eventLimit;
	private long eventTimeOut;
	private long mergeStartTime;
	private long mergeEndTime;
	private int eventCount;

	/**
	 * The map is stored as given rather than copied, so edits by the caller affect this object;
	 * startTime feeds mergeStartTime, not the inherited time, which is the current clock.
	 */
	public MergeData(String eventType, Map<String, String> extraParam, Map<String, Config.enumForMergeMethod> map,
			int eventLimit, long eventTimeOut, long startTime, int count) {
		super(eventType, extraParam);

		mergeMethod = map;
		this.eventLimit = eventLimit;
		this.eventTimeOut = eventTimeOut;
		mergeStartTime = startTime;
		eventCount = count;
	}

	@Override
    public Map<String, String> getExtraParam() {
        return extraParam;
    }
	
	public Map<String, Config.enumForMergeMethod> getMergeMethod() {
		return mergeMethod;
	}

	public int getEventLimit() {
		return eventLimit;
	}

	public long getEventTimeOut() {
		return eventTimeOut;
	}

	public long getMergeStartTime() {
		return mergeStartTime;
	}

	public int getEventCount() {
		return eventCount;
	}

	public void setMergeStartTime(long mergeStartTime) {
		this.mergeStartTime = mergeStartTime;
	}

	public void setMergeEndTime(long mergeEndTime) {
		this.mergeEndTime = mergeEndTime;
	}

	public void setEventCount(int count) {
		eventCount = count;
	}

	@Override
    public void setExtraParam(Map<String, String> extraParam) {
        this.extraParam = extraParam;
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
	public MergeData fromLog(String log) {
		LogData logData = new LogData();
		return (MergeData) logData.generateBaseData(log);
	}

}
