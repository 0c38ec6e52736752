/*
 * End-of-play event. After the base fields it writes the source, the twelve end-of-play values,
 * play experience, completion, current format, play time, screen state, full flag and P2P info.
 * Most of these are put unconditionally, so values defaulting to "" appear as empty strings and
 * null ones are dropped by org.json's put. Language, the anti-link values and free time are added
 * only when non-empty.
 */
package com.youku.analytics.data;

import android.text.TextUtils;

import org.json.JSONObject;

public class PlayEndData extends PlayActionData {

    public PlayEndData(Builder builder, ActionBaseData data) {
        super(builder, data);
    }

    @Override
    public void write(JSONObject jsonObject) throws Exception {
        super.write(jsonObject);
        
        // The source frozen at the play request is sent under the refer-page key rp1, as in start.
        jsonObject.put(REFER_PAGE, mSource);
        // If setPlayEndInfo never ran, the eight values that default to null produce no keys,
        // BEFORE_DURATION for example, while VIDEO_TIME, DURATION, PLAY_LOAD_EVENTS and PLAY_RATES
        // still appear as "".
        jsonObject.put(ADV_BEFORE_DURATION, mAdvBeforeDuration);
        jsonObject.put(BEFORE_DURATION, mBeforeDuration);
        jsonObject.put(VIDEO_TIME, mVideoTime);
        jsonObject.put(DURATION, mDuration);
        jsonObject.put(PLAY_LOAD_EVENTS, mPlayLoadEvents);
        jsonObject.put(PLAY_RATES, mPlayRates);
        
        jsonObject.put(PLAY_EXPERIENCE, mPlayExperience);
        
        jsonObject.put(PLAY_SD_TIMES, mPlaySDTimes);
        jsonObject.put(PLAY_SD_DURATION, mPlaySDDuration);
        jsonObject.put(PLAY_HD_TIMES, mPlayHDTimes);
        jsonObject.put(PLAY_HD_DURATION, mPlayHDDuration);
        jsonObject.put(PLAY_HD2_TIMES, mPlayHD2Times);
        jsonObject.put(PLAY_HD2_DURATION, mPlayHD2Duration);
        
        jsonObject.put(COMPLETE, mComplete);
        jsonObject.put(CURRENT_FORMAT, mCurrentFormat);
        jsonObject.put(CURRENT_PLAY_TIME, mCurrentPlaytime);
        
        if (!TextUtils.isEmpty(mLanguage)) {
            jsonObject.put(LANGUAGE, mLanguage);
        }
        jsonObject.put(SCREEN_STATE, mScreenState);
        jsonObject.put(FULL, mFull);
        
        // The anti-link values are null unless setAntiLink ran, and null counts as empty here, so
        // an unset value leaves no key.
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
        
        if (!TextUtils.isEmpty(mFreeTime)) {
            jsonObject.put(FREE_TIME, mFreeTime);
        }

        jsonObject.put(P2PVERSION, mP2PVersion);
        // Encoded as 1 or 0, in the same way PlayStartData encodes ISVIP and REPLAY.
        jsonObject.put(ISP2P, isP2P ? 1 : 0);
      
    }

}
