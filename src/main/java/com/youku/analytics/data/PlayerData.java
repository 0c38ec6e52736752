package com.youku.analytics.data;

import org.json.JSONObject;

/**
 * A4 player event: the ids plus the player fields the Builder collects.
 */
public class PlayerData extends PlayActionData {

    /**
     * The player fields come from PlayActionData, filled from the builder.
     */
    public PlayerData(Builder builder, ActionBaseData data) {
        super(builder, data);
    }

    @Override
    public void write(JSONObject jsonObject) throws Exception {
        // These keys are put after PlayActionData's own, so if a key is shared, the value written
        // here is the one sent.
        super.write(jsonObject);
        // Null values from unset builder fields are dropped by JSONObject.put rather than sent.
        jsonObject.put(VIDEO_TIME, mVideoTime);
        jsonObject.put(CHANNEL_ID, mChannelId);
        jsonObject.put(PLAYLIST_ID, mPlaylistId);
        jsonObject.put(PLAYLIST_CHANNEL_ID, mPlaylistChannelId);
        jsonObject.put(SHOW_ID, mShowId);
        jsonObject.put(SHOW_CHANNEL_ID, mShowChannelId);
        jsonObject.put(CURRENT_FORMAT, mCurrentFormat);
        jsonObject.put(FREE_TIME, mFreeTime);
        jsonObject.put(SCREEN_STATE, mScreenState);
        jsonObject.put(EVENT, mEvent);
        jsonObject.put(PLAYGESTURES, mPlayGestures);
        jsonObject.put(ACTIONBEGIN, mActionBegin);
        jsonObject.put(ACTIONEND, mActionEnd);
    }

}
