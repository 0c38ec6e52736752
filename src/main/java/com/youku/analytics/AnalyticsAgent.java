/*
 * Turns app and player callbacks into analytics records and hands them to one shared AnalyticsImp.
 * Each event method rejects a null context or missing video id, fixes the timestamp and
 * application context at call time, and passes an IActionCreator whose createAction builds an
 * ActionBaseData header plus an event-specific payload. Playback calls share state on that
 * instance: playRequest creates the play session and copies the current page source, and later
 * playback events read that session, so playRequest must come first. Page clicks and custom events
 * with a refercode rewrite the page source that the next playRequest picks up.
 */
package com.youku.analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.youku.analytics.common.IOJson;
import com.youku.analytics.common.Log;
import com.youku.analytics.data.ActionBaseData;
import com.youku.analytics.data.AdvActionData;
import com.youku.analytics.data.CustomEvent;
import com.youku.analytics.data.Device;
import com.youku.analytics.data.PageClickData;
import com.youku.analytics.data.PlayActionData;
import com.youku.analytics.data.PlayContinueData;
import com.youku.analytics.data.PlayEndData;
import com.youku.analytics.data.PlayHeartData;
import com.youku.analytics.data.PlayPauseData;
import com.youku.analytics.data.PlayRequestData;
import com.youku.analytics.data.PlayStartData;
import com.youku.analytics.data.PlayerData;
import com.youku.analytics.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * All members are static and go through the single mAnalyticImp field, so every caller in the
 * process shares one app session, one play session and one page source.
 */
public class AnalyticsAgent {

	/**
	 * 基本功能: 启动统计页面Session，含PV和启动次数信息
	 * 
	 * 使用方法: 
	 * 1.在启动页的onResume()调用
	 * 2.必须和{@link #endSession(Activity, String)}匹配调用 
	 * 3.基于统计报表，除启动页外，其他页可选
	 * 
	 * @param activity
	 *            Activity对象
	 * @param pageSource
	 *            启动页pagename+channel
	 * @param uid
	 *            用户ID
	 */
	public static void startSession(Activity activity, String pageSource, String uid) {
		// Delegates with no null checks, unlike the event methods below; each call is meant to be
		// paired with endSession for the same activity.
		mAnalyticImp.startSession(activity, pageSource, uid);
	}

	/**
	 * 基本功能: 结束统计页面Session
	 * 
	 * 使用方法: 必须和{@link #startSession(Activity, String, String)} 严格匹配调用
	 * 
	 * @param activity
	 *            Activity对象
	 * @param uid
	 *            用户ID
	 */
	public static void endSession(Activity activity, String uid) {
		// Delegates directly, with no check on activity or uid.
		mAnalyticImp.endSession(activity, uid);
	}
	
	/**
	 * 基本功能: 打开debug log输出
	 * 
	 * @param debug
	 *            true输出，false不输出
	 */
	public static void setDebugMode(boolean debug) {
		Log.setDebug(debug);
	}

	
	// A2001
	/**
	 * 基本功能: 在视频播放请求时调用，上报A2001接口数据，并生成新的播放session
	 * 
	 * @param context 
	 * 				 context
	 * 
	 * @param vid
	 *            视频id
	 * @param playType
	 * 				播放类型
	 * @param userID
	 *            用户ID,没有可以传空字符串""。
	 */
	public static void playRequest(final Context context, String vid, String playType, final String userID) {
		// playType may be empty but not null, while vid must be non-empty; on failure only an
		// error is logged, nothing is tracked and no new play session is created.
		if(context == null || playType == null || TextUtils.isEmpty(vid)){
			Log.e("param is null or empty");
			return;
		}
		
		// Time and application context are fixed before the creator is built, so the event carries
		// the moment of the call whenever createAction runs, and the creator keeps the application
		// context instead of the passed one, which may be an Activity.
		final long millis = System.currentTimeMillis();
		
		final Context appContext = context.getApplicationContext();
		
		IActionCreator creator = new IActionCreator() {
			@Override
			public IOJson createAction() {
				// The header uses the app-level session from getSession(), not the play session
				// created just below.
				ActionBaseData actionBase = new ActionBaseData(appContext, PLAY_REQUEST, mAnalyticImp.getSession(), userID, millis);
				
				// The play session is derived from the same millis as the event time, and
				// setPlaySession replaces the previous one, so pause, continue, end, heartbeat, ad
				// and player events after this report it until the next playRequest.
				String playSession = Tools.createSession(millis);
				
				// 生成Play session
				mAnalyticImp.setPlaySession(playSession);
				
				// Snapshot of the page source at request time; playStart and playEnd report this
				// copy, so page clicks that change mPageSource during playback do not alter the
				// source of the running play.
				mAnalyticImp.mCurrentPlaySource = mAnalyticImp.mPageSource;
				
				PlayActionData.Builder builder = new PlayActionData.Builder(vid).setPlaysid(playSession).
						setPlaytype(playType).setSource(mAnalyticImp.mCurrentPlaySource);
				
				return new PlayRequestData(builder, actionBase);
			}
		};

		// Every event method hands its creator to trackEvent; processSessionEvent is the one path
		// that uses trackEventAndSend instead.
		mAnalyticImp.trackEvent(appContext, creator);
	}
	

	// A2002
	/**
	 * 基本功能: 在视频播放开始时调用，上报A2002接口数据
	 * 
	 * 重要:每次开始播放视频，不管是否主动暂停过，
	 * 都要调用该接口；而且2次播放开始之间，必须要调用一次{@link #playPause(Context, String, String) }或者
	 * {@link #playEnd(Context, PlayActionData.Builder, String) } 来结束前一次的播放session。
	 * 
	 * @param context 
	 * 				 context
	 * 
	 * @param builder
	 *            播放数据的Builder，须含视频id
	 * @param userID
	 *            用户ID,没有可以传空字符串""。
	 */
	public static void playStart(final Context context, final PlayActionData.Builder builder , final String userID) {
		
		// Same guard as the other builder-based events: the caller's builder must already hold a
		// non-empty vid.
		if(context == null || builder == null || TextUtils.isEmpty(builder.getVid())){
			Log.e("param is null or empty");
			return;
		}
		
		final long millis = System.currentTimeMillis();
		
		final Context appContext = context.getApplicationContext();
		
		IActionCreator creator = new IActionCreator() {
			@Override
			public IOJson createAction() {
				
				// No new play session is made here, so two starts without a playRequest between
				// them report the same play session.
				ActionBaseData actionBase = new ActionBaseData(appContext, PLAY_START, mAnalyticImp.getSession(), userID,millis);
				
				// 补全播放session、来源和屏幕状态
				builder.setPlaysid(mAnalyticImp.getPlaySession()).setSource(mAnalyticImp.mCurrentPlaySource)
				.setScreenState(Tools.getScreenState(appContext));
				
				// The caller's own builder object is filled in place and handed to PlayStartData,
				// so the values set inside createAction are visible on that builder afterwards.
				return new PlayStartData(builder , actionBase);
			}
		};

		mAnalyticImp.trackEvent(appContext, creator);
	}

	// A2003
	/**
	 * 基本功能: 在视频播放暂停时调用，上报A2003接口数据
	 * 
	 * @param context 
	 * 				 context
	 * 
	 * @param vid
	 *            视频id
	 * @param userID
	 *            用户ID,没有可以传空字符串""。
	 */
	
	public static void playPause(final Context context, final String vid, final String userID) {
		
		if(context == null || TextUtils.isEmpty(vid)){
			Log.e("param is null or empty");
			return;
		}
		
		final long millis = System.currentTimeMillis();
		
		final Context appContext = context.getApplicationContext();
		
		IActionCreator creator = new IActionCreator() {
			@Override
			public IOJson createAction() {
				ActionBaseData actionBase = new ActionBaseData(appContext, PLAY_PAUSE, mAnalyticImp.getSession(), userID, millis);
				
				// Pause builds a fresh builder from vid alone, so it reports only the vid and play
				// session, without source or screen state.
				PlayActionData.Builder builder = new PlayActionData.Builder(vid).setPlaysid(mAnalyticImp.getPlaySession());
				
				return new PlayPauseData(builder, actionBase);
			}
		};

		mAnalyticImp.trackEvent(appContext, creator);

	}

	// A2004
	/**
	 * 基本功能: 在视频继续播放时调用，上报A2004接口数据
	 * 
	 * 重要:调用前必须保证此videio之前已经被{@linkplain #playStart(Context, PlayActionData.Builder, String) playStart}
     * 和{@linkplain #playPause(Context, String, String) playPause}过
     * 
     * @param context 
	 * 				 context
	 * 
	 * @param vid
	 *            视频id
	 * @param playcode
	 *            播放记录id
	 * 
	 * @param userID
	 *            用户ID,没有可以传空字符串""。
	 */
	
	public static void playContinue(final Context context, final String vid, final String playcode , final String userID) {

		// Unlike pause, continue also requires a non-empty playcode, the one extra field placed on
		// its builder.
		if(context == null || TextUtils.isEmpty(playcode) || TextUtils.isEmpty(vid) ){
			Log.e("param is null or empty");
			return;
		}
		
		final long millis = System.currentTimeMillis();
		
		final Context appContext = context.getApplicationContext();
		
		IActionCreator creator = new IActionCreator() {
			@Override
			public IOJson createAction() {
				ActionBaseData actionBase = new ActionBaseData(appContext, PLAY_CONTINUE, mAnalyticImp.getSession(), userID,millis);
				
				PlayActionData.Builder builder = new PlayActionData.Builder(vid).setPlaysid(mAnalyticImp.getPlaySession()).setPlaycode(playcode);
				
				return new PlayContinueData(builder, actionBase);
			}
		};
		mAnalyticImp.trackEvent(appContext, creator);
	}
	
	// A2005
	/**
	 * 基本功能: 在视频播放结束时调用，上报A2005接口数据
	 * 
	 * @param context 
	 * 				 context
	 * 
	 * @param builder
	 *            播放数据的Builder，须含视频id
	 *            
	 * @param userID
	 *            用户ID,没有可以传空字符串""。
	 */
	
	public static void playEnd(final Context context, final PlayActionData.Builder builder,final String userID) {

		if(context == null || builder == null || TextUtils.isEmpty(builder.getVid())){
			Log.e("param is null or empty");
			return;
		}

		final long millis = System.currentTimeMillis();
		
		final Context appContext = context.getApplicationContext();
		
		IActionCreator creator = new IActionCreator() {
			@Override
			public IOJson createAction() {
				ActionBaseData actionBase = new ActionBaseData(appContext, PLAY_END,mAnalyticImp.getSession(), userID, millis);
				
				// Same fill as playStart, so the start and end of one play report matching play
				// session and source as long as no playRequest came between them.
				builder.setPlaysid(mAnalyticImp.getPlaySession()).setSource(mAnalyticImp.mCurrentPlaySource)
				.setScreenState(Tools.getScreenState(appContext));
				
				return new PlayEndData(builder, actionBase);
			}
		};
		
		mAnalyticImp.trackEvent(appContext, creator);
	}

	// A2006
	/**
	 * 基本功能: 广告播放开始时上报的数据
	 * 
	 * @param context 
	 * 				 context
	 * 
	 * @param vid
	 *            视频id
	 * 
	 * @param complete
	 *            false: 表示未播放完; 
	 *            true：表示完整播放。<br>
	 *            
	 * @param adUrls
	 *            广告地址列表<br>
	 *            
	 * @param userID
	 *            用户ID,没有可以传空字符串""。
	 */
	
	
	public static void adPlayStart(final Context context, final String vid, final boolean complete,final ArrayList<String> adUrls ,final String userID) {

		if(context == null || TextUtils.isEmpty(vid)){
			Log.e("param is null or empty");
			return;
		}

		final long millis = System.currentTimeMillis();
		
		final Context appContext = context.getApplicationContext();
		
		IActionCreator creator = new IActionCreator() {
			@Override
			public IOJson createAction() {
				ActionBaseData actionBase = new ActionBaseData(appContext, AD_PLAY_START,mAnalyticImp.getSession(), userID, millis);
				
				// The boolean is sent as a string flag, true becoming "1" and false "0"; the URL
				// list goes to Tools.spliceUrls unchecked, so its handling of a null or empty list
				// decides what is sent.
				PlayActionData.Builder builder = new PlayActionData.Builder(vid).setPlaysid(mAnalyticImp.getPlaySession()).
				setComplete(complete ? "1":"0").setAdurl(Tools.spliceUrls(adUrls));
				
				return new AdvActionData(builder, actionBase);
			}
		};
		mAnalyticImp.trackEvent(appContext, creator);
	}
	
	/**
	 * 基本功能: 广告播放结束时上报的数据
	 *
	 *
	 * @param context 
	 * 				 context
	 * 
	 * @param vid
	 *            视频id
	 * 
	 * @param complete
	 *            false: 表示未播放完; 
	 *            true：表示完整播放。
	 *            
	 * @param adUrls
	 *            广告地址列表
	 *            
	 * @param userID
	 *            用户ID,没有可以传空字符串""。
	 */
	
	// A2007
	public static void adPlayEnd(final Context context, final String vid, final boolean complete,final ArrayList<String> adUrls ,final String userID) {
		
		if(context == null || TextUtils.isEmpty(vid)){
			Log.e("param is null or empty");
			return;
		}

		final long millis = System.currentTimeMillis();
		
		final Context appContext = context.getApplicationContext();
		
		IActionCreator creator = new IActionCreator() {
			@Override
			public IOJson createAction() {
				ActionBaseData actionBase = new ActionBaseData(appContext, AD_PLAY_END,mAnalyticImp.getSession(), userID, millis);
				
				// Identical to adPlayStart except for the A2007 code; both produce AdvActionData,
				// so only the event code in the header tells start from end.
				PlayActionData.Builder builder = new PlayActionData.Builder(vid).setPlaysid(mAnalyticImp.getPlaySession()).
				setComplete(complete ? "1":"0").setAdurl(Tools.spliceUrls(adUrls));
				
				return new AdvActionData(builder, actionBase);
			}
		};
		mAnalyticImp.trackEvent(appContext, creator);
	}
	
	
	/**
	 * 基本功能: 上报A2008播放心跳数据
	 * 
	 * @param context 
	 * 				 context
	 * @param builder
	 *            {@link PlayActionData.Builder}，须含视频id
	 *            
	 * @param userID
	 *            用户ID,没有可以传空字符串""。
	 */
	
	// A2008
	public static void playHeart(final Context context,final PlayActionData.Builder builder,final String userID) {

		if(context == null  || builder == null || TextUtils.isEmpty(builder.getVid()) ){
			Log.e("param is null or empty");
			return;
		}
		
		final long millis = System.currentTimeMillis();

		final Context appContext = context.getApplicationContext();
		
		IActionCreator creator = new IActionCreator() {
			
			@Override
			public IOJson createAction() {
				ActionBaseData actionBase = new ActionBaseData(appContext,
						PLAY_HEART, mAnalyticImp.getSession(), userID,millis);
				
				// Heartbeat sets play session and screen state but, unlike playStart and playEnd,
				// not the source.
				builder.setPlaysid(mAnalyticImp.getPlaySession()).setScreenState(Tools.getScreenState(appContext));
				
				return new PlayHeartData(builder, actionBase);
			}
		};
		mAnalyticImp.trackEvent(appContext, creator);

	}

	/**
	 * 基本功能: 上报A4播放器事件信息
	 * 
	 * @param context 
	 * 				 context
	 * @param builder
	 *            {@link PlayActionData.Builder}，须含视频id
	 *            
	 * @param userID
	 *            用户ID,没有可以传空字符串""。
	 */
	
	// A4
	public static void playerEvent(final Context context, final PlayActionData.Builder builder,final String userID) {
		
		if(context == null || builder == null || TextUtils.isEmpty(builder.getVid())){
			Log.e("param is null or empty");
			return;
		}
		
		final long millis = System.currentTimeMillis();

		final Context appContext = context.getApplicationContext();

		IActionCreator creator = new IActionCreator() {
			
			@Override
			public IOJson createAction() {
				ActionBaseData actionBase = new ActionBaseData(appContext,
						PLAYER_EVENT,mAnalyticImp.getSession(), userID, millis);
				
				// Same fill as playHeart; only the event code and the PlayerData payload differ.
				builder.setPlaysid(mAnalyticImp.getPlaySession()).setScreenState(Tools.getScreenState(appContext));
				
				return new PlayerData(builder,actionBase);
			}
		};
		mAnalyticImp.trackEvent(appContext, creator);
	}
	
	/**
	 * 上报A3自定义事件，不带自定义字段
	 * 
	 * @param context 
	 * 				 context
	 * 
	 * @param name
	 *            页面名称
	 * @param page
	 *            事件所属控件所在的页面
	 * @param target
	 *            事件所属的控件
	 *            
	 * @param userID
	 *            用户ID,没有可以传空字符串""。
	 */
	
	public static void trackCustomEvent(Context context, String name, String page, String target , final String userID) {
		
		// Passes a null map, so the refercode branch is skipped and the page source stays
		// unchanged.
		trackExtendCustomEvent(context, name, page, target, userID, null);
	}

	/**
	 * 上报A3自定义事件，带自定义字段
	 * 
	 * @param context 
	 * 				 context
	 * 
	 * @param paramsMap
	 *            自定义参数，key-value；含refercode时同时更新页面来源
	 *            
	 * @param userID
	 *            用户ID,没有可以传空字符串""。
	 */
	public static void trackExtendCustomEvent(Context context, String name, String page,
			String target, final String userID, final HashMap<String, String> paramsMap) {
		
		// Only context is checked; name, page and target may be null and go into CustomEvent as
		// given.
		if(context == null){
			Log.e("param is null or empty");
			return;
		}
		
		final Context appContext = context.getApplicationContext();
		
		final long millis = System.currentTimeMillis();
		
		// The map is flattened once here, outside the creator, so changes the caller makes to the
		// map afterwards do not reach the event.
		final String extendStr = Tools.convertMapToString(paramsMap);

		// Map有refercode时，替换最新mPageSource
		if(paramsMap!=null && paramsMap.containsKey(REFER_PAGE)){
			// The whole flattened map, not just the refercode value, becomes the page source; a
			// map with refercode and one other key puts both into it, and this happens
			// immediately, before the event is tracked.
			mAnalyticImp.mPageSource = extendStr;
		}

		IActionCreator creator = new IActionCreator() {
			@Override
			public IOJson createAction() {
				ActionBaseData actionBase = new ActionBaseData(appContext,
						CUSTOM_EVENT, mAnalyticImp.getSession(), userID, millis);
				
				return new CustomEvent(actionBase , name , page, target , extendStr);
			}
		};

		mAnalyticImp.trackEvent(appContext, creator);
	}
	
	/**
	 * Custom event under a caller-supplied session prefix; refercode is passed as null because
	 * only page clicks carry one.
	 */
	public static void trackExtendCustomEventWithSession(Context context, String name, String page,
			String target, final String userID, final String session, final HashMap<String, String> paramsMap){
		
		processSessionEvent(context, name, page, target, null, userID, session, paramsMap, CUSTOM_EVENT);
	}
	
	/**
	 * Page click under a caller-supplied session prefix, whereas pageClick uses the shared app
	 * session.
	 */
	public static void pageClickWithSession(final Context context, final String name, final String page,
			final String target, final String refercode, final String userID, String session, final HashMap<String, String> paramsMap){
		
		processSessionEvent(context, name, page, target, refercode, userID, session, paramsMap, PAGE_CLICK_EVENT);
		
		
	}
	
	/**
	 * Shared path for both session variants; eventType decides how the page source is updated and
	 * which payload class is built, and any type other than A3 or A5 would make createAction
	 * return null.
	 */
	private static void processSessionEvent(final Context context, final String name, final String page,
			final String target, final String refercode, final String userID, String session, final HashMap<String, String> paramsMap,
			final String eventType){
		
		// A null or empty prefix is refused rather than falling back to the shared session.
		if(context == null || TextUtils.isEmpty(session)){
			Log.e("param is null or empty");
			return;
		}
		
		// The prefix may be at most 32 characters, and the string from createSession must be at
		// least as long as the prefix, since substring throws when its start index exceeds the
		// length.
		if(session.length() > 32){
			Log.e("session length exceed 32!");
			return;
		}
		
		final Context appContext = context.getApplicationContext();
		
		// millis serves both as event time and as seed for the generated session; for a
		// 10-character prefix the result keeps those 10 characters and continues from index 10 of
		// the generated string, so its length equals the generated length.
		final long millis = System.currentTimeMillis();
		
		// 以传入的session为前缀，其余部分由新生成的session补齐
		final String newSession = session + Tools.createSession(millis).substring(session.length());

		final String extendStr = Tools.convertMapToString(paramsMap);

		// 页面点击或Map有refercode时，替换最新mPageSource
		if(PAGE_CLICK_EVENT.equals(eventType)){
			// Same format as pageClick: "refercode=" plus the refercode, then "&" and the
			// flattened map when that is non-empty; a null refercode is appended as the text
			// "null".
			StringBuilder sb = new StringBuilder();
			sb.append("refercode=").append(refercode);
			if(!TextUtils.isEmpty(extendStr)){
				sb.append("&").append(extendStr);
			}
			
			mAnalyticImp.mPageSource = sb.toString();
			
		}else if(CUSTOM_EVENT.equals(eventType)){
		
			// Custom events change the page source only when the map has a refercode key, matching
			// trackExtendCustomEvent.
			if(paramsMap!=null && paramsMap.containsKey(REFER_PAGE)){
				mAnalyticImp.mPageSource = extendStr;
			}
		}

		IActionCreator creator = new IActionCreator() {
			@Override
			public IOJson createAction() {
				// The header uses newSession instead of getSession(), so these events do not carry
				// the shared app session.
				ActionBaseData actionBase = new ActionBaseData(appContext,
						eventType, newSession, userID, millis);
				
				CustomEvent customEvent = null;
				if(CUSTOM_EVENT.equals(eventType)){
					customEvent = new CustomEvent(actionBase , name , page, target, extendStr);
					
				}else if (PAGE_CLICK_EVENT.equals(eventType)){
					// PageClickData is stored in a CustomEvent variable, so it is a subtype of
					// CustomEvent and both branches share one return.
					customEvent = new PageClickData(actionBase , name , page, target, extendStr, refercode);
					
				}
					
				return customEvent;
			}
		};

		// The one call to trackEventAndSend in this class; every other event goes through
		// trackEvent.
		mAnalyticImp.trackEventAndSend(appContext, creator);
	}
	

	/**
	 * A5页面点击跳转 统计事件名、事件所在控件所在页面和跳转的页面
	 * 
	 * @param name
	 *            事件名称
	 * @param page
	 *            事件所在控件所在页面id
	 * @param target
	 *            跳转的页面id
	 * 
	 * @param refercode
	 *            自定义字段,一般表示该页面跳过来的页面名
	 *            
	 * @param userID
	 *            用户ID,没有可以传空字符串""。
	 * 
	 * @param paramsMap
	 *            事件自定义字段的hashmap
	 */
	public static void pageClick(final Context context, final String name, final String page,
			final String target, final String refercode, final String userID, final HashMap<String, String> paramsMap) {
		
		// Only context is checked, so a null refercode still overwrites the page source, with
		// "refercode=null".
		if(context == null){
			Log.e("param is null or empty");
			return;
		}
		
		final Context appContext = context.getApplicationContext();
		
		final long millis = System.currentTimeMillis();

		final String extendStr = Tools.convertMapToString(paramsMap);

		// 以refercode和自定义字段替换最新mPageSource
		StringBuilder sb = new StringBuilder();
		// Example: refercode "home" and a non-empty map string S give "refercode=home&S"; an empty
		// map string gives just "refercode=home".
		sb.append("refercode=").append(refercode);
		if(!TextUtils.isEmpty(extendStr)){
			sb.append("&").append(extendStr);
		}
		
		// Overwritten on every click whatever the map holds, before the event is tracked; the next
		// playRequest copies this value as its play source.
		mAnalyticImp.mPageSource = sb.toString();

		IActionCreator creator = new IActionCreator() {
			@Override
			public IOJson createAction() {
				ActionBaseData actionBase = new ActionBaseData(appContext,
						PAGE_CLICK_EVENT, mAnalyticImp.getSession(), userID, millis);
				
				return new PageClickData(actionBase , name , page, target, extendStr, refercode);
			}
		};

		mAnalyticImp.trackEvent(appContext, creator);
	}

	
	/**
	 * 设置session时间间隔(作为第二次启动)，单位毫秒
	 * @param millis
	 */
	public static void setContinueSessionMillis(long millis) {
		// Written to a static in Constants without validation, so it applies process-wide to every
		// reader of that field.
		Constants.sessionInternal = millis;
	}

	/**
	 * 设置缓存的文件大小
	 * @param size
	 */
	public static void setCaCheSize(int size) {
		// No bounds check here, unlike setCachePersentage.
		Constants.cacheSize = size;
	}

	/**
	 * 设置缓存触发比例，须在0和1之间
	 * @param per
	 */
	public static void setCachePersentage(float per) {
		// Both ends are excluded: 0.5 is stored, while 0 or 1 is logged as invalid and the
		// previous value stays.
		if(per <= 0 || per >= 1) {
			Log.e("persentage is not valid");
			return ;
		}
		Constants.cachePersentage = per;
	}

	/**
	 * 设置发送间隔时间，单位毫秒
	 * @param millis
	 */
	public static void setReportInterval(long millis) {
		// Like the other Constants setters apart from the cache percentage, no value check is
		// made, so zero or negative intervals are stored as given.
		Constants.reportInterval = millis;
	}

	/**
	 * 设置发送事件队列大小
	 * @param size
	 */
	public static void setEventSize(int size) {
		Constants.collectionSize = size;
	}
	
	
	/**
	 * 设置是否收集位置信息。
	 * @param isTrackLocation
	 */
	public static void setTrackLocation(boolean isTrackLocation) {
		Constants.isTrackLocation = isTrackLocation;
	}
	

	/**
	 * The single implementation instance behind every method, created when the class is
	 * initialized and shared by all callers and threads.
	 */
	private static final AnalyticsImp mAnalyticImp = new AnalyticsImp();
	
	/**
	 * Map key whose presence in custom-event parameters makes the flattened map the new page
	 * source.
	 */
	private static final String REFER_PAGE = "refercode";

	/**
	 * Event codes placed in each ActionBaseData header: the A2 codes for playback and ads, A3
	 * custom, A4 player and A5 page click.
	 */
	private static final String PLAY_REQUEST = "A2001";
	private static final String PLAY_START = "A2002";
	private static final String PLAY_PAUSE = "A2003";
	private static final String PLAY_CONTINUE = "A2004";
	private static final String PLAY_END = "A2005";
	private static final String AD_PLAY_START = "A2006";
	private static final String AD_PLAY_END = "A2007";
	private static final String PLAY_HEART = "A2008";
	private static final String CUSTOM_EVENT = "A3";
	private static final String PLAYER_EVENT = "A4";
	private static final String PAGE_CLICK_EVENT = "A5";
	
	/**
	 * 基本功能: 进程被kill时调用。
	 * @param context
	 * @param userID
	 * 				用户ID,没有可以传空字符串""。
	 */
	public static void onKillProcess(final Context context,final String userID){
		// Only context is checked; userID is passed on as given, and the application context is
		// used instead of the one passed.
		if(context == null){
			Log.e("param is null or empty");
			return;
		}
		
		mAnalyticImp.onKillProcess(context.getApplicationContext(),userID);
	}
	
	
	/**
	 * 设置userAgent
	 * @param context 
	 * 				 context
	 * @param userAgent 用户ua
	 */
	public static void setUserAgent(Context context ,String userAgent) {
		// Invalid input is logged and ignored, so the stored user agent is left unchanged.
		if(context == null){
			Log.e("context is null.");
			return;
		}
		if(TextUtils.isEmpty(userAgent)){
			Log.e("userAgent is null or empty.");
			return;
		}
		
		mAnalyticImp.setUserAgent(userAgent);
	}
	
	/**
	 * 初始化参数
	 * @param context 
	 * 				 context
	 * @param userAgent 用户ua
	 * @param pid 业务pid
	 * @param appName apk名字
	 */
	public static void init(Context context ,String userAgent ,String pid ,String appName) {
		// setUserAgent and setPid only log invalid input, so init still goes on to getInitInfo and
		// requestLocation when they rejected their values, and appName is passed with no check.
		setUserAgent(context, userAgent);
		setPid(context, pid);
		setAppName(appName);
		
		mAnalyticImp.getInitInfo(context);
		mAnalyticImp.requestLocation(context);
	}
	
	/**
	 * 设置当前APK的名字
	 * @param appName apk名字
	 */
	public static void setAppName(String appName) {
		mAnalyticImp.setAppName(appName);
	}
	
	
	/**
	 * 设置业务pid
	 * @param pid 业务pid
	 */
	public static void setPid(Context context,String pid) {
		if(context == null){
			Log.e("context is null.");
			return;
		}
		if(TextUtils.isEmpty(pid)){
			Log.e("pid is null or empty.");
			return;
		}
		// pid is stored in a static field on Device, not on mAnalyticImp; context is checked but
		// otherwise unused.
		Device.pid = pid;
	}
	
	/**
	 * 设置是否使用测试host
	 */
	public static void setTestHost(boolean isTest) {
		Constants.isTestHost = isTest; 
	}

	/**
	 * 设置测试模式
	 * @param isTest
	 */
	public static void setTest(boolean isTest) {
		mAnalyticImp.setTest(isTest);
	}
	
	/**
	 * Package-private access to the same instance, typed as AnalyticsBase, for code in this
	 * package.
	 */
	static AnalyticsBase getAnalyticsBase(){
		return mAnalyticImp;
	}
	
	/**
	 * 获取最近的页面来源
	 * 
	 * @return page source
	 */
	public static String getLastPageSource() {
		// Delegates to AnalyticsImp rather than reading mPageSource directly.
		return mAnalyticImp.getLastPageSource();
	}
}
