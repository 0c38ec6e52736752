package com.youku.analytics.data;

import android.text.TextUtils;

import org.json.JSONObject;

public class PlayStartData extends PlayActionData {
    
    public PlayStartData(Builder builder, ActionBaseData data) {
        super(builder, data);
    }

    @Override
    public void write(JSONObject jsonObject) throws Exception {
        super.write(jsonObject);

        jsonObject.put(REFER_PAGE, mSource);
        jsonObject.put(PLAYTYPE, mPlaytype);
        jsonObject.put(VIDEO_TIME, mVideoTime);
        jsonObject.put(PLAYCODE, mPlaycode);
        jsonObject.put(CURRENT_FORMAT, mCurrentFormat);
        jsonObject.put(START_PLAY_TIME, mStartPlaytime);
        jsonObject.put(CONTINUE_PLAY, mContinuePlay);
        jsonObject.put(FULL, mFull);
        jsonObject.put(VIDEO_OWNER, mVideoOwner);
        // Sent as 1 or 0 rather than as a JSON boolean.
        jsonObject.put(REPLAY, mReplay ? 1 : 0);
        // Each id is null unless its setter ran, and isEmpty treats null and "" alike, so an unset
        // id leaves no key.
        if (!TextUtils.isEmpty(mChannelId)) {
            jsonObject.put(CHANNEL_ID, mChannelId);
        }
        if (!TextUtils.isEmpty(mSChannelId)) {
            jsonObject.put(S_CHANNEL_ID, mSChannelId);
        }
        if (!TextUtils.isEmpty(mPlaylistId)) {
            jsonObject.put(PLAYLIST_ID, mPlaylistId);
        }
        if (!TextUtils.isEmpty(mPlaylistChannelId)) {
            jsonObject.put(PLAYLIST_CHANNEL_ID, mPlaylistChannelId);
        }
        if (!TextUtils.isEmpty(mSPlaylistChannelId)) {
            jsonObject.put(S_PLAYLIST_CHANNEL_ID, mSPlaylistChannelId);
        }
        if (!TextUtils.isEmpty(mShowId)) {
            jsonObject.put(SHOW_ID, mShowId);
        }
        if (!TextUtils.isEmpty(mShowChannelId)) {
            jsonObject.put(SHOW_CHANNEL_ID, mShowChannelId);
        }
        if (!TextUtils.isEmpty(mSShowChannelId)) {
            jsonObject.put(S_SHOW_CHANNEL_ID, mSShowChannelId);
        }
        if (!TextUtils.isEmpty(mFreeTime)) {
            jsonObject.put(FREE_TIME, mFreeTime);
        }
        
        jsonObject.put(SCREEN_STATE, mScreenState);
        jsonObject.put(ISVIP, isVip ? 1 : 0);
        jsonObject.put(PAY_STATE, mPayState);
        jsonObject.put(PLAY_STATE, mPlayState);
        jsonObject.put(COPYRIGHT, mCopyright);
        jsonObject.put(TRAILER, mTailers);
        
        // The same optional anti-link block as in the heartbeat and end events; only non-empty
        // values are added.
        if (!TextUtils.isEmpty(mSid)) {
            jsonObject.put(SID, mSid);
        }
        if (!TextUtils.isEmpty(mCtype)) {
            jsonObject.put(CTYPE, mCtype);
        }
        if (!TextUtils.isEmpty(mEv)) {
            jsonObject.put(EV, mEv);
        }
        if (!TextUtils.isEmpty(mToken)) {
            jsonObject.put(TOKEN, mToken);
        }
        if (!TextUtils.isEmpty(mOip)) {
            jsonObject.put(OIP, mOip);
        }
        if (!TextUtils.isEmpty(mLanguage)) {
            jsonObject.put(LANGUAGE, mLanguage);
        }
    }
}
