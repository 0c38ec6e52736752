package com.youku.analytics.common;

import org.json.JSONObject;

/**
 * An action record that the SDK queues and uploads as one JSON object.
 */
public interface IOJson {

    void write(JSONObject jsonObject) throws Exception;

    void read(JSONObject jsonObject) throws Exception;

    /**
     * When false, the SDK drops the action without calling write.
     */
    boolean isValid();

    void setSession(String sessionId, long sessionEndTime);
}
