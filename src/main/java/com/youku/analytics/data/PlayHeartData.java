/*
 * Heartbeat event. After the base fields it always writes current format, play time, screen state
 * and full flag, which default to "" and so appear even when unset.
 */
package com.youku.analytics.data;

import android.text.TextUtils;

import org.json.JSONObject;

public class PlayHeartData extends PlayActionData {

    public PlayHeartData(Builder builder, ActionBaseData data) {
        super(builder, data);
    }

    @Override
    public void write(JSONObject jsonObject) throws Exception {
        super.write(jsonObject);
        jsonObject.put(CURRENT_FORMAT, mCurrentFormat);
        jsonObject.put(CURRENT_PLAY_TIME, mCurrentPlaytime);
        
        // Language and the five anti-link values are null unless their setters ran, so each key is
        // added only when the value is non-empty.
        if (!TextUtils.isEmpty(mLanguage)) {
            jsonObject.put(LANGUAGE, mLanguage);
        }
        jsonObject.put(SCREEN_STATE, mScreenState);
        jsonObject.put(FULL, mFull);
        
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
    }

}
