/*
 * Holds the fields shared by every action and writes them into the action's JSON object. Network
 * type and location are captured when the object is made, not when it is uploaded, so a batch sent
 * later still carries the conditions at each action.
 */
package com.youku.analytics.data;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.youku.analytics.Constants;
import com.youku.analytics.common.IOJson;
import com.youku.analytics.utils.Config;

import org.json.JSONObject;

/**
 * Fields every action shares: type, time, session, user, login, network and, while location
 * tracking is on, the last known location.
 */
public class ActionBaseData implements IOJson {

    private String mActionType;
    private String mSession;
    private String mUserID;
    private long mTime;
    // ConnectivityManager的网络类型，无网络时为-1
    private int mNetwork = -1;
    private Location mLocation;

    /**
     * With no active network, mNetwork stays -1. Location is taken only while
     * Constants.isTrackLocation is on; otherwise mLocation stays null and write leaves the
     * coordinates out.
     */
    public ActionBaseData(Context context, String actionType, String session, String userID, long millis) {
        mActionType = actionType;
        mSession = session;
        mUserID = userID;
        mTime = millis;

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null) {
            mNetwork = info.getType();
        }
        if (Constants.isTrackLocation) {
            mLocation = Device.location;
        }
    }

    @Override
    public void write(JSONObject jsonObject) throws Exception {
        jsonObject.put(Config.TYPE, mActionType);
        jsonObject.put(Config.TIME, mTime);
        jsonObject.put(Config.SESSION, mSession);
        jsonObject.put(Config.USERID, mUserID);
        // Booleans are sent as 1 or 0.
        jsonObject.put(Config.LOGIN, TextUtils.isEmpty(mUserID) ? 0 : 1);
        jsonObject.put(Config.NETWORK, mNetwork);
        if (mLocation != null) {
            jsonObject.put(Config.LATITUDE, mLocation.getLatitude());
            jsonObject.put(Config.LONGITUDE, mLocation.getLongitude());
        }
    }

    @Override
    public void read(JSONObject jsonObject) throws Exception {

    }

    @Override
    public boolean isValid() {
        // An action needs both a type and a session, and addAction drops it otherwise.
        return !TextUtils.isEmpty(mActionType) && !TextUtils.isEmpty(mSession);
    }

    @Override
    public void setSession(String sessionId, long sessionEndTime) {
        // Only the id is kept; sessionEndTime is ignored.
        mSession = sessionId;
    }
}
