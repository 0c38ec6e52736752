/*
 * Holds one playback analytics event and serializes it to JSON. A caller fills a Builder, which
 * starts from the vid, and passes it with an ActionBaseData to build() or to a subclass
 * constructor. The constructor copies the builder's values field by field. write() puts the
 * ActionBaseData fields first, then the play sid and vid, and each event subclass overrides
 * write() to add its own keys after calling super. Validity checks and session updates are handed
 * to the ActionBaseData.
 */
package com.youku.analytics.data;

import android.text.TextUtils;

import com.youku.analytics.common.IOJson;

import org.json.JSONObject;

public class PlayActionData implements IOJson {

    /**
     * Every key lands in the same JSONObject as the ActionBaseData keys, and a later put with an
     * equal key overwrites the earlier one, so each key must stay distinct. For example, REPLAY
     * "rp" and REFER_PAGE "rp1" differ only by the trailing digit, as do SCREEN_STATE "ss" and
     * S_SHOW_CHANNEL_ID "ss5".
     */
    protected final static String PLAYSID = "s2";
    protected final static String VID = "v";
    protected final static String PLAYTYPE = "p2";
    protected final static String PLAYCODE = "p3";
    protected final static String COMPLETE = "c1";
    protected final static String ADURL = "u2";
    
    protected final static String REFER_PAGE = "rp1";
    
    /**
     * Keys for the twelve end-of-play values that Builder.setPlayEndInfo sets together and
     * PlayEndData writes.
     */
    protected final static String ADV_BEFORE_DURATION = "ad";
    protected final static String BEFORE_DURATION = "bd";
    protected final static String VIDEO_TIME = "v1";
    protected final static String DURATION = "d1";
    protected final static String PLAY_LOAD_EVENTS = "pe";
    protected final static String PLAY_RATES = "pr";
    
    protected final static String PLAY_SD_TIMES = "pt1";
    protected final static String PLAY_SD_DURATION = "pd1";
    protected final static String PLAY_HD_TIMES = "pt2";
    protected final static String PLAY_HD_DURATION = "pd2";
    protected final static String PLAY_HD2_TIMES = "pt3";
    protected final static String PLAY_HD2_DURATION = "pd3";
    
    /**
     * Keys for the five values set by Builder.setAntiLink. The start, heartbeat and end events
     * write each one only when it is non-empty.
     */
    protected final static String SID = "s3";
    protected final static String CTYPE = "ct1";
    protected final static String EV = "ev1";
    protected final static String TOKEN = "tk1";
    protected final static String OIP = "oip1";
    
    protected final static String FULL = "fu";
    protected final static String CONTINUE_PLAY = "cp";
    protected final static String CURRENT_FORMAT = "cf";
    protected final static String START_PLAY_TIME = "st";
    protected final static String CURRENT_PLAY_TIME = "ct";
    protected final static String VIDEO_OWNER = "v2";
    protected final static String REPLAY = "rp";
    protected final static String CHANNEL_ID = "c2";
    protected final static String S_CHANNEL_ID = "sc2";
    
    protected final static String PLAYLIST_ID = "p4";
    protected final static String PLAYLIST_CHANNEL_ID = "p5";
    protected final static String S_PLAYLIST_CHANNEL_ID = "sp5";
    protected final static String SHOW_ID = "s4";
    protected final static String SHOW_CHANNEL_ID = "s5";
    protected final static String S_SHOW_CHANNEL_ID = "ss5";
    protected final static String LANGUAGE = "ln";
    protected final static String SCREEN_STATE = "ss";
    protected final static String ISVIP = "iv";
    protected final static String PAY_STATE = "ps1";
    protected final static String PLAY_STATE = "ps2";
    protected final static String COPYRIGHT = "cr";
    protected final static String TRAILER = "tr";
    protected final static String PLAY_EXPERIENCE = "px";
    
    protected final static String P2PVERSION = "pv1";
    protected final static String ISP2P = "ip1";
    protected final static String EVENT = "e2";
    
    protected final static String PLAYGESTURES = "pg";
    
    protected final static String ACTIONBEGIN = "ab";
    
    protected final static String ACTIONEND = "ae";
    
    protected final static String FREE_TIME = "ft1";
    
    /**
     * Gestures reach JSON through toString(), which returns the stored string rather than the
     * constant name: setPlayGestures(SLIDE_LEFT) stores "leftTouch".
     */
    public static enum PlayGesture{
            CLICK("click"), SLIDE_LEFT("leftTouch"), SLIDE_RIGHT("rightTouch"), SLIDE_UP("topTouch"), SLIDE_DOWN("downTouch");
            
            private String mGesture;
            
            PlayGesture(String gesture) {
                mGesture = gesture;
            }
            
            public String toString() {
                return mGesture;
            }
        }

    /**
     * Holds the shared base fields. write() skips it when it is null, but isValid() and
     * setSession() call it directly, so they require it to be non-null.
     */
    private ActionBaseData mActionBaseData;  
    
    protected String mPlaysid;
    protected String mVid;
    /**
     * Package-private rather than protected; the subclasses that write it are in this package, so
     * they can still read it.
     */
    String mPlaytype;
    protected String mPlaycode;
    protected String mComplete;
    protected String mAdurl;
    
    /**
     * No key of its own: PlayStartData and PlayEndData write it under REFER_PAGE.
     */
    protected String mSource;
    
    /**
     * End-of-play values, filled only through Builder.setPlayEndInfo apart from mVideoTime, which
     * setVideoTime can also set.
     */
    protected String mAdvBeforeDuration;
    protected String mBeforeDuration;
    protected String mVideoTime;
    protected String mDuration;
    protected String mPlayLoadEvents;
    protected String mPlayRates;
    protected String mPlaySDTimes;
    protected String mPlaySDDuration;
    protected String mPlayHDTimes;
    protected String mPlayHDDuration;
    protected String mPlayHD2Times;
    protected String mPlayHD2Duration;
    
    /**
     * Anti-link values; they stay null unless Builder.setAntiLink was called.
     */
    protected String mSid;
    protected String mCtype;
    protected String mEv;
    protected String mToken;
    protected String mOip;
    
    protected String mFull;
    protected String mCurrentFormat;
    protected String mCurrentPlaytime;
    protected String mContinuePlay;
    protected String mStartPlaytime;
    protected String mVideoOwner;
    /**
     * Booleans here are sent by subclasses as 1 or 0 rather than as JSON true or false.
     */
    protected boolean mReplay;
    protected String mChannelId;
    protected String mSChannelId;
    protected String mPlaylistId;
    protected String mPlaylistChannelId;
    protected String mSPlaylistChannelId;
    protected String mShowId;
    protected String mShowChannelId;
    protected String mSShowChannelId;
    protected String mLanguage;
    protected String mScreenState;
    protected boolean isVip;
    protected String mPayState;
    protected String mPlayState;
    protected String mCopyright;
    protected String mTailers;
    protected String mPlayExperience;
    
    protected String mP2PVersion;
    protected boolean isP2P;
    protected String mEvent;

    protected String mPlayGestures;
    
    protected String mActionBegin;
    protected String mActionEnd;
    
    protected String mFreeTime;
    
    /**
     * The defaults decide the output. Fields set to "" are sent as empty strings by subclasses
     * that put them unconditionally. Fields left null, such as mAdUrl, most end-of-play values,
     * anti-link values, ids, language, gestures, action begin/end and free time, are either
     * dropped by org.json's put or skipped by isEmpty checks.
     */
    public static class Builder {
        private String mPlaysid = "";
        private String mVid = "";
        private String mPlaytype = "";
        private String mPlaycode = "";
        private String mComplete = "";
        private String mAdUrl;
        private String mSource = "";
        private String mAdvBeforeDuration;
        private String mBeforeDuration;
        private String mVideoTime = "";
        private String mDuration = "";
        private String mPlayLoadEvents = "";
        private String mPlayRates = "";
        private String mPlaySDTimes;
        private String mPlaySDDuration;
        private String mPlayHDTimes;
        private String mPlayHDDuration;
        private String mPlayHD2Times;
        private String mPlayHD2Duration;
        
        private String mSid;
        private String mCtype;
        private String mEv;
        private String mToken;
        private String mOip;
        
        private String mFull = "";
        private String mCurrentFormat = "";
        private String mCurrentPlaytime = "";
        private String mContinuePlay = "";
        private String mStartPlaytime = "";
        private String mVideoOwner  = "";
        private boolean mReplay;
        private String mChannelId;
        private String mSChannelId;
        private String mPlaylistId;
        private String mPlaylistChannelId;
        private String mSPlaylistChannelId;
        private String mShowId;
        private String mShowChannelId;
        private String mSShowChannelId;
        private String mLanguage;
        private String mScreenState = "";
        private boolean isVip;
        private String mPayState = "";
        private String mPlayState = "";
        private String mCopyright = "";
        private String mTailers = "";
        private String mPlayExperience = "";
        
        private String mP2PVersion = "";
        private boolean isP2P;
        private String mEvent = "";
        
        private String mPlayGestures;
        
        private String mActionBegin;
        private String mActionEnd;
        
        private String mFreeTime;
        
        
        /**
         * The only constructor takes the vid, so every builder starts with one; setVid can replace
         * it later.
         */
        public Builder(String vid) {
            mVid = vid;
        }
        
        public Builder setPlaysid(String playsid) {
            mPlaysid = playsid;
            return this;
        }
        
        public Builder setPlaycode(String playcode) {
            mPlaycode = playcode;
            return this;
        }
        
        public Builder setPlaytype(String playtype) {
            mPlaytype = playtype;
            return this;
        }
        
        public Builder setComplete(String complete) {
            mComplete = complete;
            return this;
        }
        
        public Builder setAdurl(String adurl) {
            mAdUrl = adurl;
            return this;
        }
        
        public Builder setSource(String source) {
            mSource = source;
            return this;
        }
        
        /**
         * setPlayEndInfo also assigns mVideoTime, so whichever of the two runs last decides the
         * value.
         */
        public Builder setVideoTime(String videoTime) {
            mVideoTime = videoTime;
            return this;
        }
        
        /**
         * Assigns all twelve end-of-play values in one call, including the four that default to ""
         * (video time, duration, load events, rates). A null argument replaces that default, and
         * put then drops the key.
         */
        public Builder setPlayEndInfo(String advBeforeDuration, String beforeDuration,
                String videoTime, String duration, String playLoadEvents, String playRates,
                String playSDTimes, String playSDDuration,
                String playHDTimes, String playHDDuration,
                String playHD2Times, String playHD2Duration
                ) {
            mAdvBeforeDuration = advBeforeDuration;
            mBeforeDuration = beforeDuration;
            mVideoTime = videoTime;
            mDuration = duration;
            mPlayLoadEvents = playLoadEvents;
            mPlayRates = playRates;
            mPlaySDTimes = playSDTimes;
            mPlaySDDuration = playSDDuration;
            mPlayHDTimes = playHDTimes;
            mPlayHDDuration = playHDDuration;
            mPlayHD2Times = playHD2Times;
            mPlayHD2Duration = playHD2Duration;
            
            return this;
        }
        
        /**
         * All five values are replaced together, so passing null for one clears any earlier value
         * for it.
         */
        public Builder setAntiLink(String sid, String ctype, String ev, String token, String oip) {
            mSid = sid;
            mCtype = ctype;
            mEv = ev;
            mToken = token;
            mOip = oip;
            
            return this;
        }
        
        public Builder setVid(String vid) {
            mVid = vid;
            
            return this;
        }
     
        public Builder setFull(String full) {
            mFull = full;
            
            return this;
        }
        
        public Builder setContinuePlay(String continuePlay) {
            mContinuePlay = continuePlay;
            
            return this;
        }
        
        public Builder setCurrentFormat(String currentFormat) {
            mCurrentFormat = currentFormat;
            
            return this;
        }
        
        public Builder setCurrentPlaytime(String currentPlaytime) {
            mCurrentPlaytime = currentPlaytime;
            
            return this;
        }
        
        public Builder setStartPlaytime(String startPlaytime) {
            mStartPlaytime = startPlaytime;
            
            return this;
        }
        
        public Builder setVideoOwner(String videoOwner) {
            mVideoOwner = videoOwner;
            
            return this;
        }
        
        /**
         * Sent by PlayStartData as 1 when true and 0 when false.
         */
        public Builder setReplay(boolean replay) {
            mReplay = replay;
            
            return this;
        }
        
        public Builder setChannelId(String channelId) {
            mChannelId = channelId;
            
            return this;
        }
        
        public Builder setSChannelId(String sChannelId) {
            mSChannelId = sChannelId;

            return this;
        }
        
        public Builder setPlaylistId(String playlistId) {
            mPlaylistId = playlistId;
            
            return this;
        }
        
        public Builder setPlaylistChannelId(String playlistChannelId) {
            mPlaylistChannelId = playlistChannelId;
            
            return this;
        }

        public Builder setSPlaylistChannelId(String sPlaylistChannelId) {
            mSPlaylistChannelId = sPlaylistChannelId;
            
            return this;
        }
        
        public Builder setShowId(String showId) {
            mShowId = showId;
            
            return this;
        }
        
        public Builder setShowChannelId(String showChannelId) {
            mShowChannelId = showChannelId;
            
            return this;
        }
        
        public Builder setSShowChannelId(String sShowChannelId) {
            mSShowChannelId = sShowChannelId;
            
            return this;
        }
         
        public Builder setLanguage(String language) {
            mLanguage = language;
            
            return this;
        }
        
        public Builder setScreenState(String screenState) {
            mScreenState = screenState;
            
            return this;
        }
        
        /**
         * Sent by PlayStartData under ISVIP as 1 or 0.
         */
        public Builder setVip(boolean vip) {
            isVip = vip;
            
            return this;
        }
        
        public Builder setPayState(String payState) {
            mPayState = payState;
            
            return this;
        }
        
        public Builder setPlayState(String playState) {
            mPlayState = playState;
            
            return this;
        }
        
        public Builder setCopyright(String copyright) {
            mCopyright = copyright;
            
            return this;
        }
        
        public Builder setTailers(String tailers) {
            mTailers = tailers;
            
            return this;
        }

        public Builder setPlayExperience(String playExperience) {
            mPlayExperience = playExperience;

            return this;
        }
        
        public Builder setP2PVersion(String p2pVersion) {
            mP2PVersion = p2pVersion;

            return this;
        }
        
        /**
         * Sent by PlayEndData under ISP2P as 1 or 0.
         */
        public Builder setIsP2P(boolean p2p) {
            isP2P = p2p;

            return this;
        }
        
        public Builder setEvent(String event) {
            mEvent = event;

            return this;
        }
        
        /**
         * A null gesture keeps any value already set rather than clearing it; a non-null one is
         * stored as its toString() string.
         */
        public Builder setPlayGestures(PlayGesture playGesture) {
            if (playGesture != null) {
                mPlayGestures = playGesture.toString();
            }
            
            return this;
        }
        
        public Builder setActionBegin(String actionBegin) {
            mActionBegin = actionBegin;

            return this;
        }

        public Builder setActionEnd(String actionEnd) {
            mActionEnd = actionEnd;

            return this;
        }
        
        public Builder setFreeTime(String freeTime) {
            mFreeTime = freeTime;

            return this;
        }
        
        /**
         * Produces a plain PlayActionData, whose write() adds only the base fields, play sid and
         * vid. Event-specific keys need a subclass constructor called with this builder instead.
         */
        public PlayActionData build(ActionBaseData data) {
            return new PlayActionData(this, data);
        }
        
        /**
         * These two getters are the builder's only read access, to the vid and play type.
         */
        public String getVid(){
            return mVid;
        }
        
        public String getPlayType(){
            return mPlaytype;
        }
    }
        
    /**
     * Strings are immutable and booleans are copied by value, so later setter calls on the same
     * builder do not change an event already built. The ActionBaseData is kept by reference, so
     * setSession() changes the same object other holders see.
     */
    public PlayActionData(Builder builder, ActionBaseData data) {
        mActionBaseData = data;
        mVid = builder.mVid;
        mPlaysid = builder.mPlaysid;
        mPlaytype = builder.mPlaytype;
        mPlaycode = builder.mPlaycode;
        mComplete = builder.mComplete;
        mAdurl = builder.mAdUrl;
        mAdvBeforeDuration = builder.mAdvBeforeDuration;
        mBeforeDuration = builder.mBeforeDuration;
        mVideoTime = builder.mVideoTime;
        mDuration = builder.mDuration;
        mPlayLoadEvents = builder.mPlayLoadEvents;
        mPlayRates = builder.mPlayRates;
        mPlaySDTimes = builder.mPlaySDTimes;
        mPlaySDDuration = builder.mPlaySDDuration;
        mPlayHDTimes = builder.mPlayHDTimes;
        mPlayHDDuration = builder.mPlayHDDuration;
        mPlayHD2Times = builder.mPlayHD2Times;
        mPlayHD2Duration = builder.mPlayHD2Duration;
        
        mSource = builder.mSource;
        
        mSid = builder.mSid;
        mCtype = builder.mCtype;
        mEv = builder.mEv;
        mToken = builder.mToken;
        mOip = builder.mOip;
        
        mContinuePlay = builder.mContinuePlay;
        mCurrentFormat = builder.mCurrentFormat;
        mCurrentPlaytime = builder.mCurrentPlaytime;
        mFull = builder.mFull;
        mStartPlaytime = builder.mStartPlaytime;
        mVideoOwner = builder.mVideoOwner;
        mReplay = builder.mReplay;
        mChannelId = builder.mChannelId;
        mSChannelId = builder.mSChannelId;
        mPlaylistId = builder.mPlaylistId;
        mPlaylistChannelId = builder.mPlaylistChannelId;
        mSPlaylistChannelId = builder.mSPlaylistChannelId;
        mShowId = builder.mShowId;
        mShowChannelId = builder.mShowChannelId;
        mSShowChannelId = builder.mSShowChannelId;
        mLanguage = builder.mLanguage;
        mScreenState = builder.mScreenState;
        isVip = builder.isVip;
        mPayState = builder.mPayState;
        
        mPlayState = builder.mPlayState;
        mCopyright = builder.mCopyright;
        mTailers = builder.mTailers;
        mPlayExperience = builder.mPlayExperience;
        
        mP2PVersion = builder.mP2PVersion;
        isP2P = builder.isP2P;
        mEvent = builder.mEvent;
        
        mPlayGestures = builder.mPlayGestures;
        
        mActionBegin = builder.mActionBegin;
        mActionEnd = builder.mActionEnd;
        
        mFreeTime = builder.mFreeTime;
    }
    
    /**
     * TextUtils.isEmpty treats null and "" alike. With vid "X" and the default play sid "", only
     * VID is added after the base fields. Subclasses call this first and add their keys
     * afterwards.
     */
    @Override
    public void write(JSONObject jsonObject) throws Exception {
        if (mActionBaseData != null) {
            mActionBaseData.write(jsonObject);
        }
        if (!TextUtils.isEmpty(mPlaysid)) {
            jsonObject.put(PLAYSID, mPlaysid);
        }
        if (!TextUtils.isEmpty(mVid)) {
            jsonObject.put(VID, mVid);
        }
    }

    @Override
    public void read(JSONObject jsonObject) throws Exception {
        
    }
    
    /**
     * Validity depends only on the ActionBaseData; none of the play fields, the vid included, are
     * checked here.
     */
    @Override
    public boolean isValid() {
        return mActionBaseData.isValid();
    }
    
    /**
     * Only forwards the call; this class keeps no session state of its own.
     */
    @Override
    public void setSession(String sessionId, long sessionEndTime) {
        mActionBaseData.setSession(sessionId, sessionEndTime);
    }
}
