package com.youku.analytics.send;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Base64;

import com.youku.analytics.AnalyticsAgent;
import com.youku.analytics.data.BaseData;
import com.youku.analytics.data.ErrorData;
import com.youku.analytics.data.EventStartData;
import com.youku.analytics.data.JsonData;
import com.youku.analytics.data.MergeData;
import com.youku.analytics.data.PageStartData;
import com.youku.analytics.exception.AnalyticsExceptionHandler;
import com.youku.analytics.exception.CaughtThread;
import com.youku.analytics.exception.IThrowableHandler;
import com.youku.analytics.utils.Config;
import com.youku.analytics.utils.HttpUnitil;
import com.youku.analytics.utils.Log;
import com.youku.analytics.utils.ScreenObserver;
import com.youku.analytics.utils.StorageTools;
import com.youku.analytics.utils.Tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton holding every event queue, timer and worker handler; as an
 * IThrowableHandler it turns an uncaught exception into a crash event and then persists all queued
 * events before the process dies.
 */
public class AnalyticsSend implements IThrowableHandler {

    /**
     * Time the app started; startHeartTimer falls back to it when no heartbeat has been recorded
     * yet.
     */
    public long mAppStartTime = 0l;
    /**
     * Start of the current foreground stretch; pause, crash and stay-time figures are measured
     * from it.
     */
    public long mReservedReturnForeGroundTime = 0l;
    /**
     * Last computed foreground stay in milliseconds, always derived as end minus start plus one.
     */
    public long mStayTime = 0l;
    /**
     * Wall-clock time of the most recent heartbeat, set by mTimerHeartHandler and reset to 0 once
     * startHeartTimer has used it.
     */
    public long mLastHeartTime = 0l;
    /**
     * Time the monitor last saw the app go to the background; startHeartTimer reads it to continue
     * the heartbeat cadence after resume.
     */
    public long mReservedEnterBackGroundTime = 0l;

    /**
     * Zero-length array used only as a monitor; it serializes posting to the worker handlers and
     * the timed save, and is a different lock from the instance monitor taken by the synchronized
     * methods.
     */
    private final byte[] mLock = new byte[0];

    /**
     * Fetched again from HttpUnitil on every submitRequest call.
     */
    private HttpClient mHttpClient;
    /**
     * Set once the monitor has handled a move to the background, so the pause event fires only
     * once per stay there; cleared when the resume is handled.
     */
    private boolean mIsSaved = false;
    /**
     * Starts true and is overwritten on every monitor poll; while it is true processLocalData only
     * marks the cache as non-empty and never deletes it.
     */
    public boolean mIsBackground = true;
    /**
     * Set by the screen listener; the monitor treats a dark screen the same as being in the
     * background.
     */
    public boolean mIsScreenOff = false;
    /**
     * Cleared when the screen turns off and set again when the user unlocks.
     */
    public boolean mIsUserPresent = true;
    /**
     * Kept in a static field so the listener registered by the screen monitor stays reachable.
     */
    public static ScreenObserver mScreenObserver;
    public static String mClassName;

    /**
     * Page name set by callers; nothing else in this class reads it.
     */
    public String mPage = "";
    /**
     * Last page referral string, written by A5 and A3 events and attached as rp1 to A1005 events.
     */
    public static String mLastPageSource = "";

    /**
     * Last play referral string, written by A5 events whose refercode has four dot-separated
     * segments and read by A2002.
     */
    public static String mLastPlaySource = "";
    /**
     * Play session id of the previous A2002 event, appended to the play source of the next one.
     */
    public static String mLastPlaySid = "";
    /**
     * Play session id created by the latest A2001 event and stamped as s2 on later play-related
     * events.
     */
    public static String mPlaySid = "";

    /**
     * Lazily created by getInstance; there is no way to reset it.
     */
    private static AnalyticsSend mInstance = null;

    /**
     * False while a batch is in flight; canSend refuses to start another send until the success,
     * failure or offline path sets it back to true.
     */
    private boolean mSendFinished = true;

    // 标识本地文件是否有数据，为1时有数据，为0时无数据。初始时本地无数据，所以初始值设为0
    public int mFlag = 0;
    /**
     * New events waiting to be sent; AddEventThread and TrackEventThread cap it at
     * Config.sendBuffer by dropping the smallest element after a sort.
     */
    public ArrayList<BaseData> mEventQueue;
    /**
     * Events of the batch currently being sent; it is cleared on success or after a successful
     * save, and refilled from the cache file by processLocalData.
     */
    public ArrayList<BaseData> mSendQueue;
    /**
     * Started duration events keyed by caller key; the map keeps insertion order, so the first key
     * is always the oldest entry.
     */
    public LinkedHashMap<String, BaseData> mDurationEventQueue;
    /**
     * Merge records keyed by caller key, flushed by processMergeEvent on timeout or count limit.
     */
    public LinkedHashMap<String, BaseData> mMergeEventQueue;

    /**
     * Installed by setUncaughtHandler, which routes uncaught exceptions back to handleThrowable.
     */
    private AnalyticsExceptionHandler mExceptionHandler = new AnalyticsExceptionHandler();

    /**
     * True when no split send is in progress; doPostReport sets it false while it sends a batch as
     * several packets, and it goes back to true after the last packet.
     */
    private boolean mIsUnPacking = true;
    /**
     * Number of packets of a split send still awaiting success or final failure.
     */
    private int mUnPackingCount;
    /**
     * Starts true and is set false by processSendFailed; while it stays true the online branch of
     * startSaveTimer does nothing.
     */
    private boolean mIsSendSuccessful = true;
    private boolean mIsUnPackingSendSuccessful = false;
    /**
     * Formats the timestamp header written before each test log entry.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    // 添加事件用线程
    private Handler mAddEventHandler;
    /**
     * Static handler of the thread shared by both monitors; the background monitor never returns
     * from its run loop, so nothing posted after it will run.
     */
    private static Handler mBackgroundMonitorHandler;
    /**
     * When true, every newly added event triggers saveOnClose at once, and requestIP skips the
     * initialization event.
     */
    public boolean mIsShutdown = false;


    /**
     * Creates the singleton on first use; because the field initializers build Handlers bound to
     * the calling thread's Looper, the first call must come from a thread that has one, such as
     * the main thread.
     */
    public static AnalyticsSend getInstance() {
        if (mInstance == null) {
            mInstance = new AnalyticsSend();
        }
        return mInstance;
    }

    /**
     * Builds the four queues and starts five HandlerThreads, one each for sending, saving, adding
     * events, scanning queues and monitoring; each Handler runs its jobs one at a time in post
     * order.
     */
    private AnalyticsSend() {
        mEventQueue = new ArrayList<BaseData>();
        mSendQueue = new ArrayList<BaseData>();
        mDurationEventQueue = new LinkedHashMap<String, BaseData>();
        mMergeEventQueue = new LinkedHashMap<String, BaseData>();

        // 发送数据用线程
        HandlerThread sendHandlerThread = new HandlerThread("SendDataThread");
        // HandlerThread must be started before getLooper, which otherwise waits for the looper to
        // exist.
        sendHandlerThread.start();
        mSendHandler = new Handler(sendHandlerThread.getLooper());

        // 保存数据用线程
        HandlerThread saveDataHandlerThread = new HandlerThread("SaveDataThread");
        saveDataHandlerThread.start();
        mSaveHandler = new Handler(saveDataHandlerThread.getLooper());

        // 添加事件用线程
        HandlerThread addEventHandlerThread = new HandlerThread("AddEventThread");
        addEventHandlerThread.start();
        mAddEventHandler = new Handler(addEventHandlerThread.getLooper());

        // 扫描事件缓存用线程
        HandlerThread scanHandlerThread = new HandlerThread("ScanQueue");
        scanHandlerThread.start();
        // One scan looper is shared by the duration scanner and the merge scanner, so their passes
        // never overlap.
        mScanHandler = new Handler(scanHandlerThread.getLooper());

        // 监听应用前后台用线程
        HandlerThread backgroundMonitorThread = new HandlerThread("BackgroundMonitorThread");
        backgroundMonitorThread.start();
        mBackgroundMonitorHandler = new Handler(backgroundMonitorThread.getLooper());
    }

    public void setPageName(String pageName) {
        mPage = pageName;
    }

    public String getPageName() {
        return mPage;
    }

    /**
     * The four source and sid setters are private because only generateRequiredMap updates these
     * static fields.
     */
    private void setLastPageSource(String lastPageSource) {
        AnalyticsSend.mLastPageSource = lastPageSource;
    }

    public String getLastPageSource() {
        return AnalyticsSend.mLastPageSource;
    }

    private void setLastPlaySource(String lastPlaySource) {
        AnalyticsSend.mLastPlaySource = lastPlaySource;
    }

    public String getLastPlaySource() {
        return AnalyticsSend.mLastPlaySource;
    }

    private void setPlaySid(String playSid) {
        AnalyticsSend.mPlaySid = playSid;
    }

    public String getPlaySid() {
        return AnalyticsSend.mPlaySid;
    }

    private void setLastPlaySid(String lastPlaySid) {
        AnalyticsSend.mLastPlaySid = lastPlaySid;
    }

    public String getLastPlaySid() {
        return AnalyticsSend.mLastPlaySid;
    }

    /**
     * Gate used by startToSend: a new batch may start only after the previous one has reached a
     * finishing path.
     */
    private boolean canSend() {
        Log.d("校验上次是否发送完成：");
        if (!mSendFinished) {
            Log.e("上次发送还没结束，本次发送停止.");
            return false;
        } else {
            Log.d("上次发送已经完成，继续本次发送.");
            return true;
        }
    }

    /*
     * 关闭发送定时器
     */
    private void closeSendTimer() {
        // Nulls the timer and task because a cancelled java.util.Timer cannot be scheduled again;
        // startSendTimer then builds fresh ones.
        if (mSendTimer != null) {
            Log.d("关闭发送定时器.");
            mSendTimer.cancel();
            mSendTimer = null;
        }
        if (mSendTask != null) {
            Log.d("取消发送计时器任务.");
            mSendTask.cancel();
            mSendTask = null;
        }
        // Clearing the flag lets a later startSendTimer call actually start a new timer.
        mSendTimerStarted = false;
    }

    /*
     * 关闭心跳定时器
     */
    private void closeHeartTimer() {
        // Same pattern as closeSendTimer; the monitor calls this on entering the background so no
        // heartbeats are produced there.
        if (mHeartTimer != null) {
            Log.d("关闭心跳定时器.");
            mHeartTimer.cancel();
            mHeartTimer = null;
        }
        if (mHeartTask != null) {
            Log.d("取消心跳计时器任务.");
            mHeartTask.cancel();
            mHeartTask = null;
        }
        mHeartTimerStarted = false;
    }

    /**
     * Posts a send of the current mSendQueue to the send thread with isRequestIp set, so the
     * server's reply refreshes Config.ip; it bypasses canSend, never sets mSendFinished to false
     * and skips all local-cache handling afterwards.
     */
    public void requestIP(final boolean isRequestIp) {
        synchronized (mLock) {
            mSendHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 设置当前线程为后台线程
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    // Any exception from the post or the init event is logged here, so it cannot
                    // stop the send looper.
                    try {
                        doPostReport(false, isRequestIp);
                        // The initialization event is sent once per process, latched by
                        // Config.isSdkinitial, and never during shutdown.
                        if (!Config.isSdkinitial && !mIsShutdown) {
                            Log.d("启动app时获取服务器返回的ip");
                            Log.e("添加初始化事件");
                            HashMap<String, String> extraParam = new HashMap<String, String>();
                            extraParam.put("type", "sdkinitial");
                            AnalyticsAgent.unionOnEvent("初始化", "A3", extraParam);
                            Config.isSdkinitial = true;
                        }
                    } catch (Exception e) {
                        Log.e("SendThread Exception：" + e.toString());
                    }
                }
            });
        }
    }

    /**
     * Posts the send work to the send thread, so batches are built and posted strictly one after
     * another; timers, the size limit and instant sending all enter here.
     */
    public void startToSend() {
        synchronized (mLock) {
            mSendHandler.post(new Runnable() {

                @Override
                public void run() {
                    // 设置当前线程为后台线程
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    // Exceptions are caught so the send looper stays alive; mSendFinished keeps
                    // whatever value it had when the exception occurred.
                    try {
                        Log.d("开启发送线程，加锁：之后的发送流程都要等到本次发送结束后才能进行。");
                        if (!canSend()) {
                            return;
                        }
                        // fetchDataFromSourceQueue is synchronized on this instance, like the add
                        // path, so no event can be added halfway through the move.
                        Log.d("将事件缓存mEventQueue中的事件取出，添加到发送缓存mSendQueue中:");
                        // 将事件缓存中的事件取出，添加到发送缓存中
                        mSendQueue.addAll(fetchDataFromSourceQueue(mEventQueue));
                        // Events left over from an earlier failed or partial send are still in
                        // mSendQueue, so the total is trimmed: with sendBuffer 500, a queue of 520
                        // keeps only the newest 500.
                        if (mSendQueue.size() > Config.sendBuffer) {
                            Log.e("发送缓存中数据超限，淘汰旧数据.");
                            removeOldData(mSendQueue);
                        }
                        if (null != mSendQueue && mSendQueue.size() != 0) {
                            // Marked busy before posting so that any startToSend arriving
                            // meanwhile is refused by canSend.
                            mSendFinished = false;
                            doPostReport(false, false);
                        } else {
                            Log.e("发送缓存为空，发送结束.");
                            Log.e("发送缓存为空，将mSendFinished置为true，用于释放对发送缓存的占用，从而继续下一次发送.");
                            mSendFinished = true;
                        }
                    } catch (Exception e) {
                        Log.e("SendThread Exception：" + e.toString());
                    }
                }
            });
        }
    }

    /**
     * Handler of the SendDataThread looper; every network post runs on it except the retries,
     * which run on the same thread inside processSendFailed.
     */
    private Handler mSendHandler;

    /*
     * 定时发送
     */
    public void startSendTimer() {
        // The Timer thread does not touch the queues; it only sends a message to
        // mTimerSendHandler, whose looper is that of the thread that created this instance, and
        // that handler calls startToSend.
        if (!mSendTimerStarted) {
            Log.d("将mSendTimerStarted置为true，开始启动发送定时器...");
            mSendTimerStarted = true;
            mSendTimer = new Timer();
            mSendTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    mTimerSendHandler.sendMessage(message);
                }
            };
            Log.d("启动发送定时器，发送时间间隔为：" + Config.sendInterval);
            // The first run comes after one full interval and then every interval, using Timer's
            // fixed-delay schedule.
            mSendTimer.schedule(mSendTask, Config.sendInterval, Config.sendInterval);
        } else {
            Log.d("发送定时器已启动，不必再次启动.");
        }
    }

    /**
     * Guards against starting a second send timer; closeSendTimer clears it.
     */
    private boolean mSendTimerStarted = false;
    private Timer mSendTimer;
    private TimerTask mSendTask;

    /**
     * Bound at construction to the creating thread's Looper; it only hops the work over to the
     * send thread through startToSend.
     */
    @SuppressLint("HandlerLeak")
    Handler mTimerSendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                Log.d(Config.appname + "定时发送时间到，检验是否满足发送条件：");
                startToSend();
            } catch (Exception e) {
                Log.e("mTimerSendHandler异常信息为:" + e.toString());
            }
            super.handleMessage(msg);
        }
    };

    /*
     * 定时心跳
     */
    public void startHeartTimer() {
        // Starts heartbeats on resume, choosing the first delay so the cadence continues from the
        // last heartbeat sent before the app went to the background.
        if (!mHeartTimerStarted) {
            Log.d("将mHeartTimerStarted置为true，开始启动心跳定时器...");
            mHeartTimerStarted = true;
            mHeartTimer = new Timer();
            mHeartTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    mTimerHeartHandler.sendMessage(message);
                }
            };
            Log.d("启动心跳定时器，心跳时间间隔为：" + Config.heartInterval);
            Log.e("mReservedEnterBackGroundTime:" + Tools.getFormatDateTime(mReservedEnterBackGroundTime));
            Log.e("mLastHeartTime转换前:" + mLastHeartTime);
            // If no heartbeat has been sent yet, the gap is measured from app start instead.
            if (mLastHeartTime == 0) {
                mLastHeartTime = mAppStartTime;
            }
            Log.e("mLastHeartTime:" + Tools.getFormatDateTime(mLastHeartTime));
            // Example: heartInterval 60000, last heartbeat at 100000 and background entered at
            // 130000 give 30001, so the first heartbeat comes after 29999 ms; if the background
            // time was never recorded the difference is negative and the clamp yields the full
            // interval.
            long lastHeart2EnterBackGround = (mReservedEnterBackGroundTime - mLastHeartTime) + 1;
            Log.e("应用上次发送心跳到进入后台的时间间隔为:" + lastHeart2EnterBackGround);
            // 未记录进入后台时间时按完整间隔，已超过间隔时立即发送心跳
            long otherHeartInterval = Math.min(Math.max(Config.heartInterval - lastHeart2EnterBackGround, 0), Config.heartInterval);
            Log.e("再次发送心跳的时间间隔为:" + otherHeartInterval);
            Log.e("将mReservedEnterBackGroundTime和mLastHeartTime重置为0");
            // Both are reset so the next resume computes its delay from fresh values instead of
            // this stretch's ones.
            mReservedEnterBackGroundTime = 0l;
            mLastHeartTime = 0l;
            Log.e("开始定时心跳");
            // Uses the computed delay only once; after that heartbeats follow the normal interval.
            mHeartTimer.schedule(mHeartTask, otherHeartInterval, Config.heartInterval);
        } else {
            Log.d("心跳定时器已启动，不必再次启动.");
        }
    }

    private boolean mHeartTimerStarted = false;
    private Timer mHeartTimer;
    private TimerTask mHeartTask;

    /**
     * Runs on the creating thread's looper; it stamps mLastHeartTime before building the heartbeat
     * so the next resume measures from this moment, then queues an A3 sdkheart event through the
     * add-event thread, and the rest only logs.
     */
    @SuppressLint("HandlerLeak")
    Handler mTimerHeartHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                Log.d("定时心跳时间到，产生心跳事件：");
                Log.e("添加心跳事件");
                mLastHeartTime = System.currentTimeMillis();
                HashMap<String, String> extraParam = new HashMap<String, String>();
                extraParam.put("type", "sdkheart");
                extraParam.put("n3", "心跳事件");
                HashMap<String, String> requiredMap = generateRequiredMap("A3", extraParam);
                BaseData baseData = new BaseData("A3", requiredMap);
                addEventToEventQueue(baseData);
                Log.d("baseData输出:" + baseData.toString());
                if (Config.sdkver.equals("2.3")) {
                    Log.d("按2.3初始化，输出log日志:");
                    Log.d("测试baseData.toLog()的输出:");
                    Log.d(baseData.toLog(false));
                    Log.d("测试baseData.toLogWithKeyValue()的输出:");
                    Log.d(baseData.toLogWithKeyValue(false));
                } else if (Config.sdkver.equals("2.1")) {
                    Log.d("按V2.1初始化，输出json字符串:");
                    Log.d("测试A3事件的baseData.toJson()的json字符串输出:");
                    try {
                        Log.d(baseData.toJson().toString());
                    } catch (JSONException e) {
                        Log.e("异常信息为:" + e.toString());
                    }
                }
            } catch (Exception e) {
                Log.e("mTimerHeartHandler异常信息为:" + e.toString());
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Both scanner runnables repost themselves through this handler every Config.scanInterval.
     */
    private Handler mScanHandler;
    private ScanDurationThread mScanDurationThread;
    private ScanMergeThread mScanMergeThread;

    /**
     * Runs one duration-timeout pass and reposts itself; if the pass throws, the repost is skipped
     * and scanning stays stopped until startScanDurationEventQueue is called again.
     */
    private final class ScanDurationThread implements Runnable {

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            try {
                processDurationEventTimeOut();
                mScanHandler.postDelayed(mScanDurationThread, Config.scanInterval);
            } catch (Exception e) {
                Log.e("ScanDurationThread异常信息为:" + e.toString());
            }
        }
    }

    /**
     * Starts a scan chain only when there is something to scan; TrackDurationEventThread calls it
     * after each insert.
     */
    public void startScanDurationEventQueue() {
        synchronized (mLock) {
            if (mDurationEventQueue != null && mDurationEventQueue.size() != 0) {
                Log.d("开始扫描时长统计事件缓存");
                mScanDurationThread = new ScanDurationThread();
                mScanHandler.postDelayed(mScanDurationThread, Config.scanInterval);
            }
        }
    }

    /**
     * Looks only at the oldest entry: if its exact class is PageStartData or EventStartData and it
     * started more than Config.durationTimeOut ago, it is moved unfinished into the event queue,
     * e.g. a timeout of 30000 with a start at 0 moves it on a scan at 30001. At most one entry
     * leaves per pass; an entry of any other class at the head stays, and nothing behind it is
     * examined.
     */
    private synchronized void processDurationEventTimeOut() {
        if (mDurationEventQueue != null && mDurationEventQueue.size() > 0) {
            Log.d("扫描前时长队列中事件数:" + mDurationEventQueue.size());
            Log.d("扫描前事件缓存中事件数:" + mEventQueue.size());
            Set<String> keySet = mDurationEventQueue.keySet();
            String firstKey = null;
            Iterator<String> iterator = keySet.iterator();
            if (iterator.hasNext()) {
                firstKey = iterator.next();
            }
            if (mDurationEventQueue.get(firstKey).getClass().equals(PageStartData.class)) {
                PageStartData data = (PageStartData) mDurationEventQueue.get(firstKey);
                if (System.currentTimeMillis() - data.getStartTime() > Config.durationTimeOut) {
                    Log.d("取出页面开始事件，添加到事件缓存中");
                    addEventToEventQueue(mDurationEventQueue.remove(firstKey));
                    Log.d("扫描后时长队列中事件数:" + mDurationEventQueue.size());
                    Log.d("扫描后事件缓存中事件数:" + mEventQueue.size());
                }
            } else if (mDurationEventQueue.get(firstKey).getClass().equals(EventStartData.class)) {
                EventStartData data = (EventStartData) mDurationEventQueue.get(firstKey);
                if (System.currentTimeMillis() - data.getStartTime() > Config.durationTimeOut) {
                    Log.d("取出自定义开始事件，添加到事件缓存中");
                    addEventToEventQueue(mDurationEventQueue.remove(firstKey));

                    Log.d("扫描后时长队列中事件数:" + mDurationEventQueue.size());
                    Log.d("扫描后事件缓存中事件数:" + mEventQueue.size());
                }
            }
        }
    }

    /**
     * Merge counterpart of ScanDurationThread, with the same self-reposting and the same stop on
     * exception.
     */
    private final class ScanMergeThread implements Runnable {

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            try {
                processMergeEvent();
                mScanHandler.postDelayed(mScanMergeThread, Config.scanInterval);
            } catch (Exception e) {
                Log.e("ScanMergeThread异常信息为:" + e.toString());
            }
        }
    }

    /**
     * Starts the merge scan only when at least one merge record exists.
     */
    public void startScanMergeEventQueue() {
        synchronized (mLock) {
            if (mMergeEventQueue != null && mMergeEventQueue.size() > 0) {
                Log.d("开始扫描可合并事件缓存");
                mScanMergeThread = new ScanMergeThread();
                mScanHandler.postDelayed(mScanMergeThread, Config.scanInterval);
            }
        }
    }

    /**
     * Checks every merge record in three rules in order, and the first rule that matches ends the
     * handling of that record: older than Config.sessionInterval, the record is removed and
     * queued; older than its own eventTimeOut, it is queued and replaced by an empty record
     * starting now; holding at least eventLimit events, it is queued and replaced the same way.
     */
    private synchronized void processMergeEvent() {
        Set<String> keySet = mMergeEventQueue.keySet();
        Iterator<String> iterator = keySet.iterator();
        String currentKey = null;
        MergeData mergeData = null;
        while (iterator.hasNext()) {
            currentKey = iterator.next();
            mergeData = (MergeData) mMergeEventQueue.get(currentKey);
            Log.d("扫描前可合并事件缓存中事件数:" + mMergeEventQueue.size());
            Log.d("扫描前可合并事件缓存中该可合并事件数:" + mergeData.getEventCount());
            Log.d("扫描前事件缓存中事件数:" + mEventQueue.size());
            // Example: sessionInterval 30000 and a merge start at 0 mean a pass at 30001 removes
            // the record for good instead of restarting it.
            if (System.currentTimeMillis() - mergeData.getMergeStartTime() > Config.sessionInterval) {
                Log.d("达到系统会话超时时间sessionInterval,从可合并事件缓存中取出事件，并将其添加到事件缓存中");
                // 通过迭代器移除，避免遍历中修改集合
                iterator.remove();
                addEventToEventQueue(mergeData);
                Log.i("扫描后可合并事件缓存中事件数:" + mMergeEventQueue.size());
                Log.i("扫描后可合并事件缓存中该可合并事件数:" + mergeData.getEventCount());
                Log.i("扫描后事件缓存中事件数:" + mEventQueue.size());
                continue;
            }

            // Example: eventTimeOut 60000 with a start at 0 flushes the record on the first pass
            // after 60000, and the fresh record's age then counts from the time of that pass.
            if (System.currentTimeMillis() - mergeData.getMergeStartTime() > mergeData.getEventTimeOut()) {
                Log.d("达到该可合并事件的超时时间eventTimeOut,将得到的当前可合并事件添加到事件缓存中");
                addEventToEventQueue(mergeData);

                // 换上新的合并记录，从当前时间重新合并；已加入事件缓存的事件保持不变
                mergeData = new MergeData(mergeData.eventType, new HashMap<String, String>(), mergeData.getMergeMethod(),
                        mergeData.getEventLimit(), mergeData.getEventTimeOut(), System.currentTimeMillis(), 0);
                // Replacing the value of an existing key is not a structural change to a
                // LinkedHashMap, so the running iterator stays valid and the key keeps its place
                // in the order.
                mMergeEventQueue.put(currentKey, mergeData);
                Log.i("扫描后可合并事件缓存中事件数:" + mMergeEventQueue.size());
                Log.i("扫描后可合并事件缓存中该可合并事件数:" + mergeData.getEventCount());
                Log.i("扫描后事件缓存中事件数:" + mEventQueue.size());
                continue;
            }

            // The count check runs only when neither time limit has been reached; with eventLimit
            // 20, a record holding 20 events is flushed on the next pass.
            if (mergeData.getEventCount() >= mergeData.getEventLimit()) {
                Log.d("达到该可合并事件的事件条数限制eventLimit,将得到的当前可合并事件添加到事件缓存中");
                addEventToEventQueue(mergeData);

                // 换上新的合并记录，从当前时间重新合并；已加入事件缓存的事件保持不变
                mergeData = new MergeData(mergeData.eventType, new HashMap<String, String>(), mergeData.getMergeMethod(),
                        mergeData.getEventLimit(), mergeData.getEventTimeOut(), System.currentTimeMillis(), 0);
                mMergeEventQueue.put(currentKey, mergeData);
                Log.i("扫描后可合并事件缓存中事件数:" + mMergeEventQueue.size());
                Log.i("扫描后可合并事件缓存中该可合并事件数:" + mergeData.getEventCount());
                Log.i("扫描后事件缓存中事件数:" + mEventQueue.size());
            }
        }
    }

    /**
     * Called after every added event; e.g. with sendLimit 30 the thirtieth queued event starts a
     * send, and later adds keep calling startToSend until the queue is drained below the limit.
     */
    public synchronized void sendBySendLimit() {
        Log.d("事件缓存中的当前事件数为:" + mEventQueue.size());
        if (mEventQueue.size() >= Config.sendLimit) {
            Log.d("检查是否符合满" + Config.sendLimit + "条数发送条件：");
            startToSend();
        }
    }

    /**
     * Only the post happens under mLock, so callers on any thread return at once and events join
     * the queue in the order they were posted.
     */
    public void addEventToEventQueue(BaseData baseData) {
        synchronized (mLock) {
            mAddEventHandler.post(new AddEventThread(baseData));
        }
    }

    /**
     * Adds one prepared event; it normally runs on the add-event thread, while handleThrowable
     * runs it directly on the crashing thread.
     */
    private final class AddEventThread extends CaughtThread {
        BaseData mBaseData;

        AddEventThread(BaseData baseData) {
            this.mBaseData = baseData;
        }

        @Override
        public void caughtRun() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            synchronized (AnalyticsSend.this) {
                // Because the size is checked after every add, it can reach at most sendBuffer + 1
                // here; e.g. with 500, the 501st add sorts the queue and drops element 0, the
                // smallest in BaseData's natural order.
                mEventQueue.add(this.mBaseData);
                if (mEventQueue.size() == Config.sendBuffer + 1) {
                    Log.d("事件缓存中事件数已满" + Config.sendBuffer + "条：先添加事件，然后对事件缓存按时间戳排序，再删除最早的事件.");
                    Collections.sort(mEventQueue);
                    mEventQueue.remove(0);
                }
            }
            // During shutdown no later timed save will run, so the whole in-memory state is saved
            // after each event.
            if (mIsShutdown) {
                Log.e("关机时，如果添加新事件要保存");
                saveOnClose();
            }
            // Test mode appends each single event to the event-cache log file.
            if (Config.isTest) {
                ArrayList<BaseData> eventQueue = new ArrayList<BaseData>();
                eventQueue.add(this.mBaseData);
                String eventLogData = generateStrForEventQueue(eventQueue);
                flushToSDCard(Tools.getContext(), eventLogData, 1, Config.EVENT_CACHE_LOG);
            }
            // Instant send and the size-limit check can both post a send; the later one finds the
            // queue empty or canSend false.
            if (Config.isInstantSend) {
                Log.d("开始实时发送");
                startToSend();
            }
            sendBySendLimit();
        }
    }

    /**
     * Cached in a static field, so repeated calls reuse the first instance and keep the Context
     * passed the first time.
     */
    private MonitorScreenStateThread getMonitorScreenStateThreadInstance(Context context) {
        if (monitorScreenStateThread == null) {
            monitorScreenStateThread = new MonitorScreenStateThread(context);
        }
        return monitorScreenStateThread;
    }

    private static MonitorScreenStateThread monitorScreenStateThread = null;

    /**
     * Posted to the looper shared with MonitorBackgroundThread, whose loop never returns, so this
     * must be posted before startBackgroundMonitor to run at all.
     */
    public void startScreenStateMonitor(Context context) {
        Log.e("启动屏幕状态（锁定和非锁定）监听线程");
        mBackgroundMonitorHandler.post(getMonitorScreenStateThreadInstance(context));
    }

    /**
     * Registers a ScreenObserver listener whose callbacks only flip the screen flags read by the
     * monitor loop and processLocalData.
     */
    private final class MonitorScreenStateThread extends CaughtThread {
        private Context mContext;

        MonitorScreenStateThread(Context context) {
            mContext = context;
        }

        @Override
        public void caughtRun() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            mScreenObserver = new ScreenObserver(mContext);
            // After screen off the user counts as absent until unlock, even if the screen comes
            // back on first.
            mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {
                @Override
                public void onScreenOn() {
                    mIsScreenOff = false;
                    Log.e("屏幕当前状态为：开屏.");
                }

                @Override
                public void onScreenOff() {
                    Log.e("屏幕当前状态为：锁定.");
                    mIsScreenOff = true;
                    mIsUserPresent = false;
                }

                @Override
                public void onUserPresent() {
                    Log.e("屏幕当前状态为：解锁.");
                    mIsUserPresent = true;
                }
            });
        }
    }

    /*
     * 从来源缓存中取出数据
     */
    @SuppressWarnings("unchecked")
    private synchronized List<BaseData> fetchDataFromSourceQueue(ArrayList<BaseData> sourceQueue) {
        // Moves everything out of the source under this instance's monitor: a shallow clone is
        // returned and the source is cleared, while a null or empty source yields a new empty
        // list.
        Log.e("从来源队列中取出数据！！！");
        ArrayList<BaseData> destinationQueue = new ArrayList<BaseData>();
        if (sourceQueue != null) {
            if (sourceQueue.size() > 0) {
                destinationQueue = (ArrayList<BaseData>) sourceQueue.clone();
                sourceQueue.clear();
            }
        }
        return destinationQueue;
    }

    /*
     * 生成可直接发送的事件集合
     */
    private synchronized ArrayList<BaseData> mergeDataFromDurationQueueOrMergeQueue2SendQueue(
            LinkedHashMap<String, BaseData> sourceQueue) {
        // Copies the map's values in insertion order into a new list and clears the map; a null
        // map yields an empty list.
        ArrayList<BaseData> destinationQueue = new ArrayList<BaseData>();
        if (sourceQueue != null) {
            Iterator<Map.Entry<String, BaseData>> iter = sourceQueue.entrySet().iterator();
            Map.Entry<String, BaseData> entry;
            BaseData val;
            while (iter.hasNext()) {
                entry = iter.next();
                val = entry.getValue();
                destinationQueue.add(val);
            }
            sourceQueue.clear();
        }
        return destinationQueue;
    }

    /**
     * Skips clear on an empty list; the list must not be null.
     */
    private void clearQueue(List<BaseData> list) {
        if (!list.isEmpty()) {
            list.clear();
        }
    }

    /**
     * Duration events are built on the add-event thread, not the caller's, so queue order follows
     * post order.
     */
    public void trackDurationEvent(String key, String eventName, String eventType, Map<String, String> extraParam) {
        synchronized (mLock) {
            mAddEventHandler.post(new TrackDurationEventThread(key, eventName, eventType, extraParam));
        }
    }

    /**
     * Builds a plain BaseData whose n3 is the event name and stores it in the duration queue under
     * the caller's key; putting an existing key replaces that entry and keeps its original
     * position in the order.
     */
    private final class TrackDurationEventThread extends CaughtThread {
        private String mKey;
        private String mEventName;
        private String mEventType;
        private Map<String, String> mExtraParam;

        TrackDurationEventThread(String key, String eventName, String eventType, Map<String, String> extraParam) {
            mKey = key;
            mEventName = eventName;
            mEventType = eventType;
            mExtraParam = extraParam;
        }

        @Override
        public void caughtRun() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            HashMap<String, String> requiredMap = generateRequiredMap(mEventType, mExtraParam);
            requiredMap.put("n3", mEventName);
            BaseData baseData = new BaseData(mEventType, requiredMap);
            Log.d("baseData输出:" + baseData.toString());
            // The cap is checked even when the key is already present: with sendBuffer 500 and 500
            // entries, re-putting an existing key first evicts the oldest entry and then replaces,
            // leaving 499.
            if (mDurationEventQueue.size() == Config.sendBuffer) {
                Log.d("时长统计事件缓存中事件数已满" + Config.sendBuffer + "条，先删除最早发生的事件再添加新事件.");
                Set<String> keySet = mDurationEventQueue.keySet();
                String firstKey = null;
                Iterator<String> iterator = keySet.iterator();
                if (iterator.hasNext()) {
                    firstKey = iterator.next();
                }
                if (null != firstKey) {
                    mDurationEventQueue.remove(firstKey);
                }
            }
            // This path updates the map without holding the instance monitor, unlike
            // addEventToDurationEventQueue.
            mDurationEventQueue.put(mKey, baseData);
            printEvent(mEventType, baseData);
            // Each insert posts a new scan runnable, so the timeout scan runs whenever duration
            // events exist.
            startScanDurationEventQueue();
            Log.d("测试时长统计事件队列mAnalyticsSend.mDurationEventQueue的输出:");
            Log.d(mDurationEventQueue.toString());
            if (mIsShutdown) {
                Log.e("关机时，如果添加新事件要保存");
                saveOnClose();
            }
        }
    }

    /**
     * Stores an already built start event under the caller's key with the same oldest-first
     * eviction, under the instance monitor; it does not start the timeout scan itself.
     */
    public void addEventToDurationEventQueue(final String key, final BaseData data) {
        synchronized (mLock) {
            mAddEventHandler.post(new Runnable() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    synchronized (AnalyticsSend.this) {
                        if (mDurationEventQueue.size() == Config.sendBuffer) {
                            Log.d("时长统计事件缓存中事件数已满" + Config.sendBuffer + "条，先删除最早发生的事件再添加新事件.");
                            Set<String> keySet = mDurationEventQueue.keySet();
                            String firstKey = null;
                            Iterator<String> iterator = keySet.iterator();
                            if (iterator.hasNext()) {
                                firstKey = iterator.next();
                            }
                            if (null != firstKey) {
                                mDurationEventQueue.remove(firstKey);
                            }
                        }
                        mDurationEventQueue.put(key, data);
                    }
                }
            });
        }
    }

    /**
     * Merge-queue version of the same capped insert; the evicted entry is simply dropped, not
     * sent.
     */
    public void addEventToMergeEventQueue(final String key, final BaseData data) {
        synchronized (mLock) {
            mAddEventHandler.post(new Runnable() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    synchronized (AnalyticsSend.this) {
                        if (mMergeEventQueue.size() == Config.sendBuffer) {
                            Log.d("可合并事件缓存中事件数已满" + Config.sendBuffer + "条，先删除最早发生的事件再添加新事件.");
                            Set<String> keySet = mMergeEventQueue.keySet();
                            String firstKey = null;
                            Iterator<String> iterator = keySet.iterator();
                            if (iterator.hasNext()) {
                                firstKey = iterator.next();
                            }
                            if (null != firstKey) {
                                mMergeEventQueue.remove(firstKey);
                            }
                        }
                        mMergeEventQueue.put(key, data);
                    }
                }
            });
        }
    }

    /**
     * Sends whatever is in mSendQueue; the caller has already filled it, either from the event
     * queue or from the cache file when isSendLocalData is true.
     */
    private void doPostReport(boolean isSendLocalData, boolean isRequestIp) {
        Log.d("开始发送数据流程");
        if (isSendLocalData) {
            Log.d("上次发送成功，继续发送本地缓存文件中的数据，将mSendFinished置为false:");
            mSendFinished = false;
        }
        Log.d("发送缓存中当前事件数:" + mSendQueue.size());
        if (Config.isTest) {
            Log.d("开始生成发送日志");
            Log.d("从发送缓存克隆需要发送的日志数据.");
            @SuppressWarnings("unchecked")
            ArrayList<BaseData> cloneMSendQueue = (ArrayList<BaseData>) mSendQueue.clone();
            String sendData = generateSendDataPackage(cloneMSendQueue);
            flushToSDCard(Tools.getContext(), sendData, cloneMSendQueue.size(), Config.SEND_CACHE_LOG);
        }
        // Offline handling ends the attempt at once and releases the send gate; an IP request just
        // stops, while a normal send arms the save timer so the batch reaches storage.
        boolean isNetworkConnected = Tools.isNetworkConnected(Tools.getContext());
        Log.d("isNetworkConnected:" + isNetworkConnected);

        if (!isNetworkConnected) {
            Log.e("没联网，将mSendFinished置为true，用于释放对发送缓存的占用，从而继续下一次发送.");
            mSendFinished = true;
            if (isRequestIp) {
                Log.e("没联网，直接返回");
                return;
            } else {
                Log.e("没联网，即将打开定时存储.");
                startSaveTimer();
                return;
            }
        }

        // Example: sendMax 100 and 250 queued events give 250 / 100 = 2 with remainder 50, so 3
        // packets covering [0,100), [100,200) and [200,250).
        int sendDataSize = mSendQueue.size();
        if (sendDataSize > Config.sendMax) {
            // 需要拆包发送
            mIsUnPacking = false;
            int unPackingCount = sendDataSize / Config.sendMax;
            int remainder = sendDataSize % Config.sendMax;
            if (remainder > 0) {
                unPackingCount++;
            }
            mUnPackingCount = unPackingCount;
            Log.d("发送缓存中的事件数:" + mSendQueue.size());
            Log.d("拆分的数据包个数:" + unPackingCount);
            // The packets are views of a clone because processSendSuccessful removes sent events
            // from mSendQueue during this loop, which would break subList views taken from
            // mSendQueue itself.
            @SuppressWarnings("unchecked")
            ArrayList<BaseData> tempMSendQueue = (ArrayList<BaseData>) mSendQueue.clone();
            for (int i = 0; i < unPackingCount; i++) {
                ArrayList<BaseData> unPackedSendList = new ArrayList<BaseData>();
                List<BaseData> subList = new ArrayList<BaseData>();
                if (i < unPackingCount - 1) {
                    subList = tempMSendQueue.subList(i * Config.sendMax, (i + 1) * Config.sendMax);
                } else if (i == unPackingCount - 1) {
                    int tempMSendQueueSize = tempMSendQueue.size();
                    int startLoc = (unPackingCount - 1) * Config.sendMax;
                    subList = tempMSendQueue.subList(startLoc, tempMSendQueueSize);
                }
                // Copying the view gives each packet its own list, independent of the clone.
                unPackedSendList.addAll(subList);
                Log.d("克隆暂存的发送缓存中事件数:" + tempMSendQueue.size());
                Log.d("拆分待发的数据包中事件数:" + unPackedSendList.size());
                // Packets are sent one after another on this thread, and each success or final
                // failure decrements mUnPackingCount.
                processSend(unPackedSendList, isSendLocalData, isRequestIp);
            }
        } else {
            Log.d("begin to processSend(mSendQueue).");
            processSend(mSendQueue, isSendLocalData, isRequestIp);
        }
    }

    /*
     * 处理发送逻辑。
     */
    private void processSend(ArrayList<BaseData> sendQueue, boolean isSendLocalData, boolean isRequestIp) {
        // Builds the form fields p, g1, g2, t, v and s; s is the serialized batch, compressed,
        // AES-encrypted with a key derived from t, and Base64-encoded.
        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("p", Config.pid));
        pairs.add(new BasicNameValuePair("g1", Config.guid));
        pairs.add(new BasicNameValuePair("g2", Config.gdid));
        // t is in seconds and is used both as a plain field and as the input of the key
        // derivation, so the two must come from this single value.
        String time = System.currentTimeMillis() / 1000 + "";
        pairs.add(new BasicNameValuePair("t", time));
        pairs.add(new BasicNameValuePair("v", Config.sdkver));
        String sendData = generateSendDataPackage(sendQueue);
        byte[] compressData = Tools.compress(sendData.getBytes());
        // Only the 16 characters at indices 8 to 23 of the derived key string are used as the
        // cipher key.
        String encodeString = Tools.aesEncodeWithBase64(Tools.getAESKEY(Tools.getContext(), time).substring(8, 24), compressData);
        pairs.add(new BasicNameValuePair("s", encodeString));
        // A success is bookkept for this packet only; a failure goes through retries inside
        // processSendFailed before anything is saved.
        if (submitRequest(pairs)) {
            if (mIsUnPacking) {
                mIsUnPackingSendSuccessful = true;
            }
            Log.d("发送成功");
            if (Config.isTest) {
                Log.d("将发送成功的数据添加到sd卡的发送成功日志文件YoukuAnalytics_Send_Successful.txt中");
                flushToSDCard(Tools.getContext(), sendData, sendQueue.size(), Config.SEND_SUCCEED_LOG);
            }
            // An IP request stops after the post and leaves mSendQueue and the cache untouched.
            if (isRequestIp) {
                Log.e("获取ip，不检查本地文件");
                mSendFinished = true;
                return;
            }
            Log.e("本次发送成功，检查本地文件");
            processSendSuccessful(sendQueue, isSendLocalData);
        } else {
            if (isRequestIp) {
                Log.e("获取ip，不处理发送失败的逻辑");
                mSendFinished = true;
                return;
            }
            // Failed packets are written to the failed-send log in test mode before the retries.
            mIsUnPackingSendSuccessful = false;
            if (Config.isTest) {
                Log.d("将发送失败的数据添加到sd卡根目录下的发送失败日志文件YoukuAnalytics_Send_Failed.txt中");
                flushToSDCard(Tools.getContext(), sendData, sendQueue.size(), Config.SEND_FAILED_LOG);
            }
            processSendFailed(pairs, sendQueue, isSendLocalData);
        }
    }

    private boolean submitRequest(ArrayList<BasicNameValuePair> pairs) {
        // With no gdid the post is never made and the send counts as a failure, which leads to
        // retries and then to saving.
        if (Config.gdid == null || "".equals(Config.gdid)) {
            return false;
        }
        mHttpClient = HttpUnitil.getHttpClient();
        HttpEntity httpEntity = null;
        int code = -1;
        String url = "http://sdk.stats.example/sdk/stat/data.json"; // 线上地址
        if (Config.isTestMode) {
            url = "http://test.sdk.stats.example/sdk/stat/data.json"; // 测试地址
        }
        Log.d("服务器url:" + url);
        HttpPost httpPost = new HttpPost(url);
        // The User-Agent header is set only for SDK version 2.1, even when it is empty.
        if (Config.sdkver.equals("2.1")) {
            Log.d("使用2.1初始化，检查UA字段，发送时为header部分赋UA字段的值:" + Config.userAgent);
            if (TextUtils.isEmpty(Config.userAgent)) {
                Log.e("user-agent为空!");
            }
            httpPost.setHeader("User-Agent", Config.userAgent);
        }
        // Asks for the connection to be closed after each request.
        httpPost.setHeader("Connection", "close");
        UrlEncodedFormEntity p_entity = null;

        if (mHttpClient != null && httpPost != null) {
            try {
                p_entity = new UrlEncodedFormEntity(pairs, "utf-8");
                StringBuilder sb = this.inputStreamToString(p_entity
                        .getContent());
                sb.toString();
                httpPost.setEntity(p_entity);
                // The reply must be JSON with status, desc and ip; a missing key throws
                // JSONException, which is caught below and makes the send a failure.
                HttpResponse httpResponse = mHttpClient.execute(httpPost);
                if (httpResponse != null) {
                    // Config.ip is updated from any reply that parses, even one that then counts
                    // as a failure.
                    code = httpResponse.getStatusLine().getStatusCode();
                    Log.d("服务器返回的状态码:" + code);
                    /* 读返回数据 */
                    httpEntity = httpResponse.getEntity();
                    String result = EntityUtils.toString(httpEntity);
                    JSONObject returnJson = new JSONObject(result);
                    String status = returnJson.getString("status");
                    String desc = returnJson.getString("desc");
                    String ip = returnJson.getString("ip");
                    Log.e("服务器返回的ip:" + ip);
                    Config.ip = ip;

                    Log.e("code：" + code);
                    Log.e("status：" + status);
                    Log.e("desc：" + desc);
                    Log.e("ip：" + ip);
                    // Success needs all three of status 200, status success and the exact desc
                    // text; any other combination is a failure.
                    if (code == HttpStatus.SC_OK && status.equals("success") && desc.equals("submit datas success!")) {
                        Log.d("成功发送到服务器.");
                        return true;
                    } else if (code == HttpStatus.SC_FORBIDDEN && status.equals("failed") && desc.equals("pid not exist")) {
                        Log.d("pid错误，直接清空缓存数据.");
                        return true;
                    } else {
                        // Aborting releases the connection before the failure is reported.
                        httpPost.abort();
                        return false;
                    }
                } else {
                    httpPost.abort();
                    return false;
                }
            } catch (UnsupportedEncodingException e) {
                Log.e("发送失败，UnsupportedEncodingException异常信息为 ：" + e.toString());
            } catch (ClientProtocolException e) {
                Log.e("发送失败，ClientProtocolException异常信息为 ：" + e.toString());
            } catch (ConnectTimeoutException e) {
                Log.e("发送失败，ConnectTimeoutException异常信息为 ：" + e.toString());
            } catch (InterruptedIOException e) {
                // socket timeout
                Log.e("发送失败，InterruptedIOException异常信息为 ：" + e.toString());
            } catch (IOException e) {
                Log.e("发送失败，IOException异常信息为 ：" + e.toString());
                consumeQuietly(httpEntity);
            } catch (Exception e) {
                Log.e("发送失败，异常信息为 ：" + e.toString());
            }
        }
        return false;
    }

    @SuppressWarnings("unused")
    private String getOriginalSendData(String secretSendData) {
        String urldecode = "";
        try {
            urldecode = URLDecoder.decode(secretSendData, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("UnsupportedEncodingException异常信息为:" + e.toString());
        }
        String base64encode = urldecode.split("&")[5].split("=")[1];
        byte[] base64decode = Base64.decode(base64encode, Base64.DEFAULT);
        String time = urldecode.split("&")[3].split("=")[1];
        String sKey = Tools.getAESKEY(Tools.getContext(), time).substring(8, 24);
        byte[] aesdecrypt = Tools.decrypt(base64decode, sKey);
        return Tools.decompress(aesdecrypt);
    }

    /**
     * Calls consume and logs any exception, so clean-up never propagates.
     */
    private void consumeQuietly(final HttpEntity entity) {
        try {
            consume(entity);
        } catch (Exception e) {
            Log.e("consumeQuietly异常信息为:" + e.toString());
        }
    }

    /**
     * Closes the content stream of a streaming entity so the connection can be released; null or
     * non-streaming entities are left as they are.
     */
    private static void consume(final HttpEntity entity) throws IOException {
        if (entity == null) {
            return;
        }
        if (entity.isStreaming()) {
            final InputStream instream = entity.getContent();
            if (instream != null) {
                Log.d("consume and close");
                instream.close();
            }
        }
    }

    /**
     * Joins all lines without their line terminators, decoding with the platform default charset;
     * on IOException it returns what was read so far.
     */
    private StringBuilder inputStreamToString(InputStream is) {
        String line = "";
        StringBuilder total = new StringBuilder();
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
        try {
            while ((line = rd.readLine()) != null) {
                total.append(line);
            }
        } catch (IOException e) {
            Log.e("inputStreamToString异常信息为:" + e.toString());
        }
        return total;
    }

    /*
     * 上次发送成功，将发送成功的数据从SendQueue中移除。
     */
    private void processSendSuccessful(ArrayList<BaseData> sendQueue, boolean isSendLocalData) {
        // For a split send only the events of this packet leave mSendQueue; e.g. with 3 packets
        // the count goes 3, 2, 1, 0 and the queue is cleared once it reaches 0. removeAll matches
        // by equals, so any equal event elsewhere in the queue goes too.
        if (!mIsUnPacking) {
            Log.d("发送缓存mSendQueue中当前拆分的数据包发送成功，从发送缓存中清除发送成功的数据包.");
            removeFromSourceQueue(mSendQueue, sendQueue);
            mUnPackingCount--;
            if (mUnPackingCount == 0) {
                Log.d("发送缓存mSendQueue中拆分的数据包全部发送成功，清空发送缓存.");
                clearQueue(mSendQueue);
                Log.e("将mIsUnPacking置为默认值true，以保证下次发送需要拆包时正确执行");
                mIsUnPacking = true;
            }
        } else {
            Log.d("发送缓存mSendQueue中的数据没有经过拆包，一次性发送成功，清空发送缓存.");
            clearQueue(mSendQueue);
        }
        // Cache handling runs after every successful packet, before the send gate is released.
        processLocalData(isSendLocalData);
        // Released after each packet, even in the middle of a split send.
        mSendFinished = true;
    }

    /**
     * Decides what to do with the cache file after a success: in the background or with the screen
     * off it only records that the file holds data; in the foreground it deletes the file if that
     * was what just went out, or otherwise loads the file and sends it.
     */
    private synchronized void processLocalData(boolean isSendLocalData) {
        if (mIsBackground || mIsScreenOff) {
            Log.e("当前应用在后台，正在保存数据，不能清空文件!");
            // 将该字段置为1，表示本地文件有数据，便于下次发送逻辑
            mFlag = 1;
        } else {
            // Reached through the nested doPostReport(true, ...) below; its success comes back
            // here and deletes the file, so the chain is one level deep.
            if (isSendLocalData) {
                Log.d("当前发送成功的是本地缓存文件中的数据，清空本地缓存文件中的数据.");
                StorageTools.deleteLocalCache(Tools.getContext());
                if (Config.isTest) {
                    deleteSDCardFile(Config.LOCAL_SAVED_LOG);
                    deleteSDCardFile(Config.BEFOR_REMOVED_LOG);
                    deleteSDCardFile(Config.REMOVED_LOG);
                }
                mFlag = 0;
            } else {
                // mFlag avoids reading the file when nothing was ever saved; an empty file sends
                // nothing and leaves mFlag at 1.
                if (mFlag == 1) {
                    String localData = loadDataFromLocal();
                    if (!TextUtils.isEmpty(localData)) {
                        Log.d("本次发送成功；本地文件有数据，将本地文件中的数据读至内存发送缓存mSendQueue中.");
                        generateSendDataFromLocalCacheFile(localData);
                        // Runs on the same thread and re-enters this synchronized method, which
                        // Java monitors allow.
                        doPostReport(true, false);
                    }
                }
            }
        }
    }

    /*
     * 上次发送失败，重试发送，仍失败则打开定时存储。
     */
    private synchronized void processSendFailed(ArrayList<BasicNameValuePair> pairs, ArrayList<BaseData> sendQueue,
            boolean isSendLocalData) {
        // Recorded before retrying, so the online branch of startSaveTimer is allowed to arm the
        // timer.
        mIsSendSuccessful = false;
        // Retries post the same pairs, so they carry the original t and ciphertext.
        if (isRetrySendSucess(pairs, sendQueue)) {
            processSendSuccessful(sendQueue, isSendLocalData);
        } else {
            // A failed packet of a split send still counts as finished; only the last one releases
            // the send gate and ends split mode, and its events stay in mSendQueue for the timed
            // save.
            if (!mIsUnPacking) {
                mUnPackingCount--;
                if (mUnPackingCount == 0) {
                    mSendFinished = true;
                    mIsUnPacking = true;
                }
                Log.d("发送拆分数据包失败，正在打开定时存储器.");
                startSaveTimer();
            } else {
                mSendFinished = true;
                Log.d("发送完整数据包失败，正在打开定时存储器.");
                startSaveTimer();
            }
        }
    }

    /**
     * Repeats the post up to Config.maxSendRetryCount times; e.g. a count of 3 means up to 4 posts
     * in total with the first one. In test mode every attempt is written to the success or failed
     * log.
     */
    private boolean isRetrySendSucess(ArrayList<BasicNameValuePair> pairs, ArrayList<BaseData> sendQueue) {
        String sendData = null;
        if (Config.isTest) {
            sendData = generateSendDataPackage(sendQueue);
        }
        for (int currentSendRetryCount = 1; currentSendRetryCount <= Config.maxSendRetryCount; currentSendRetryCount++) {
            if (submitRequest(pairs)) {
                if (Config.isTest) {
                    Log.d("将重试发送成功的数据添加到sd卡的发送成功日志文件YoukuAnalytics_Send_Successful.txt中");
                    flushToSDCard(Tools.getContext(), sendData, sendQueue.size(), Config.SEND_SUCCEED_LOG);
                }
                return true;
            }
            if (Config.isTest) {
                Log.d("将重试发送失败的数据添加到sd卡根目录下的发送失败日志文件YoukuAnalytics_Send_Failed.txt中");
                flushToSDCard(Tools.getContext(), sendData, sendQueue.size(), Config.SEND_FAILED_LOG);
            }
        }
        return false;
    }

    /**
     * Removes by equals, so every element equal to any removed one goes; a null source is ignored.
     */
    private void removeFromSourceQueue(List<BaseData> sourceQueue, List<BaseData> removeQueue) {
        if (sourceQueue != null) {
            sourceQueue.removeAll(removeQueue);
        }
    }

    /*
     * 生成发送数据，存储到缓存文件中。
     */
    private void generateAndSaveData(Context context, ArrayList<BaseData> saveList, boolean isSaveToLog) {
        // Closing the save timer first turns every armed save into a one-shot: the timed handler
        // fires once, saves, and the timer is gone.
        closeSaveTimer();
        // An empty or null list writes nothing, and the save timer stays closed.
        if ((null != saveList) && (saveList.size() != 0)) {
            // The file is merged only when it is marked as holding data and really does; otherwise
            // the list is written alone.
            if (mFlag == 1) {
                String localData = loadDataFromLocal();
                if (!TextUtils.isEmpty(localData)) {
                    // 如果需要保存的数据与本地文件中数据的条数之和大于存储上限，则需要存入时做一定控制
                    readAndWriteFile(context, saveList, localData);
                } else {
                    saveDataNotMergeLocalFileData(context, saveList, isSaveToLog);
                }
            } else {
                saveDataNotMergeLocalFileData(context, saveList, isSaveToLog);
            }
        } else {
            Log.e("内存中没有需要保存的数据，直接返回，不必保存。");
            return;
        }
    }

    /**
     * Chooses the format by version: exactly 2.3 writes log lines, any other version writes JSON.
     */
    private void saveDataNotMergeLocalFileData(Context context, List<BaseData> saveList, boolean isSaveToLog) {
        String saveData = "";
        if (Config.sdkver.equals("2.3")) {
            saveData = generateLogData(saveList, isSaveToLog);
        } else {
            saveData = generateJsonData(saveList);
        }
        if (!TextUtils.isEmpty(saveData)) {
            Log.d("保存数据到本地缓存文件中。");
            saveToLocal(context, saveData);
        }
        if (Config.isTest) {
            flushToSDCard(context, saveData, saveList.size(), Config.LOCAL_SAVED_LOG);
        }
    }

    /**
     * Reads the whole cache file as one string.
     */
    private String loadDataFromLocal() {
        return StorageTools.getLocalCache(Tools.getContext());
    }

    /*
     * 启动存储定时器
     */
    private synchronized void startSaveTimer() {
        // 无网时，或发送结束且发送失败时，开启存储定时器
        if (!Tools.isNetworkConnected(Tools.getContext())) {
            // 需要存储时，如果网络断开，需要先检测定时器是否开启，如果未开启，需要开启存储定时器
            if (!mSaveTimerStarted) {
                // Offline, the timer is armed whenever it is not already running, whatever the
                // send state.
                Log.d("将mSaveTimerStarted置为true，开始启动存储定时器...");
                mSaveTimerStarted = true;
                Log.d("创建存储定时器.");
                mSaveTimer = new Timer();
                Log.d("创建计时器任务.");
                mSaveTask = new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 1;
                        mTimerSaveHandler.sendMessage(message);
                    }
                };
                // Fires once after Config.saveInterval, since the save it triggers closes the
                // timer.
                mSaveTimer.schedule(mSaveTask, Config.saveInterval, Config.saveInterval);
            } else {
                Log.d("存储定时器已启动，不必再次启动.");
            }
            return;
        }

        // Online, a save is armed only after a send has finished and at least one send has failed.
        if (!mSendFinished || mIsSendSuccessful) {
            return;
        }

        if (!mSaveTimerStarted) {
            Log.d("将mSaveTimerStarted置为true，开始启动存储定时器...");
            mSaveTimerStarted = true;
            Log.d("创建存储定时器.");
            mSaveTimer = new Timer();
            Log.d("创建计时器任务.");
            mSaveTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    mTimerSaveHandler.sendMessage(message);
                }
            };
            mSaveTimer.schedule(mSaveTask, Config.saveInterval, Config.saveInterval);
        } else {
            Log.d("存储定时器已启动，不必再次启动.");
        }
    }

    /**
     * The save timer and its task are nulled by closeSaveTimer so they can be rebuilt.
     */
    private Timer mSaveTimer;
    private TimerTask mSaveTask;
    private boolean mIsSaveFinished = true;
    private boolean mSaveTimerStarted = false;
    /**
     * Handler of the SaveDataThread looper, used by saveOnEnterBackGround so file I/O does not
     * block the monitor loop.
     */
    private Handler mSaveHandler;

    /**
     * Runs the timed save on the creating thread's looper under mLock, writing a snapshot of
     * mSendQueue so events added meanwhile do not change the data being written.
     */
    @SuppressLint("HandlerLeak")
    Handler mTimerSaveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (mLock) {
                try {
                    Log.d("**********进入定时存储逻辑，加锁：其他的存储操作都要等到本次存储结束后才能进行。**********：");
                    @SuppressWarnings("unchecked")
                    ArrayList<BaseData> cloneMSendQueue = (ArrayList<BaseData>) mSendQueue.clone();
                    generateAndSaveData(Tools.getContext(), cloneMSendQueue, true);
                } catch (Exception e) {
                    Log.e("mTimerSaveHandler异常信息为:" + e.toString());
                }
                super.handleMessage(msg);
            }
        }
    };

    /**
     * Chooses the bookkeeping by the result of the cache write.
     */
    private void saveToLocal(Context context, String saveData) {
        if (StorageTools.writeToLocalCache(context, saveData, true)) {
            processWriteSuccessful();
        } else {
            processWriteFailed();
        }
    }

    private void processWriteSuccessful() {
        // The events are on disk now, so mSendQueue is emptied to avoid sending them twice, and
        // mFlag tells the next successful send to read the file.
        mFlag = 1;
        clearQueue(mSendQueue);
        closeSaveTimer();
        Log.d("文件保存完成：成功");
    }

    private synchronized void processWriteFailed() {
        // If the write fails the events go back to the event queue so the next send picks them up,
        // trimmed to Config.sendBuffer.
        mEventQueue.addAll(fetchDataFromSourceQueue(mSendQueue));
        if (mEventQueue.size() > Config.sendBuffer) {
            removeOldData(mEventQueue);
        }
        clearQueue(mSendQueue);
        Log.d("文件保存完成：失败");
        closeSaveTimer();
    }

    /*
     * 关闭存储定时器
     */
    private void closeSaveTimer() {
        // Same pattern as closeSendTimer; it runs after every save, successful or not.
        if (mSaveTimer != null) {
            Log.d("关闭存储定时器.");
            mSaveTimer.cancel();
            mSaveTimer = null;
        }
        if (mSaveTask != null) {
            Log.d("取消存储计时器任务.");
            mSaveTask.cancel();
            mSaveTask = null;
        }
        mSaveTimerStarted = false;
    }

    /**
     * Merges the new events with those already on disk, sorts them, removes duplicates and keeps
     * only the newest Config.sendBuffer, then rewrites the file in the current version's format.
     * saveList is modified in place, so callers pass a snapshot or a list they own.
     */
    private void readAndWriteFile(Context context, List<BaseData> saveList, String localData) {

        // The file format is detected from its content, so a file written by an older version is
        // still read.
        List<BaseData> localList = generateLocalDataList(localData);

        int localEventCount = localList.size();
        int saveListEventCount = saveList.size();
        Log.d("合并写入本地缓存文件前，本地缓存文件中的事件数为:" + localEventCount);
        Log.d("合并写入本地缓存文件前，内存中的事件数为:" + saveListEventCount);

        saveList.addAll(localList);
        Collections.sort(saveList);
        // Needed because the same events can be both on disk and in memory, for example when
        // saveOnClose runs again for every event during shutdown.
        removeDuplicate(saveList);

        int totalLogNumber = saveList.size();
        String saveData = "";
        if (totalLogNumber > Config.sendBuffer) {
            Log.d("本地缓存文件和内存中需要保存的事件数总和" + totalLogNumber + "已超过" + Config.sendBuffer + "条，先将本地缓存文件中的事件读至内存中，再从内存中删除超出存储上限的部分老数据.");
            // Example: sendBuffer 500 with 300 events in memory, 350 on disk and 10 duplicates
            // gives 640, so the first 140 are dropped and [140, 640) is written.
            int endLocForSubList = totalLogNumber - Config.sendBuffer;
            List<BaseData> finalSaveList = saveList.subList(endLocForSubList, totalLogNumber);
            if (Config.sdkver.equals("2.3")) {
                saveData = generateLogData(finalSaveList, true);
                Log.d("生成最终要保存的数据。");
                saveToLocal(context, saveData);
                Log.d("保存数据到本地缓存文件中。");
                if (Config.isTest) {
                    flushToSDCard(context, saveData, finalSaveList.size(), Config.LOCAL_SAVED_LOG);
                    // In test mode the full merged list and the dropped part are also written to
                    // snapshot files.
                    String dataBeforeRemoved = generateLogData(saveList, true);
                    flushToSDCard(Tools.getContext(), dataBeforeRemoved, totalLogNumber, Config.BEFOR_REMOVED_LOG);
                    List<BaseData> removeList = saveList.subList(0, endLocForSubList);
                    String dataRemoved = generateLogData(removeList, true);
                    flushToSDCard(Tools.getContext(), dataRemoved, endLocForSubList, Config.REMOVED_LOG);
                }
            } else if (Config.sdkver.equals("2.1")) {
                saveData = generateJsonData(finalSaveList);
                Log.d("生成最终要保存的数据。");
                saveToLocal(context, saveData);
                Log.d("保存数据到本地缓存文件中。");
                if (Config.isTest) {
                    flushToSDCard(context, saveData, finalSaveList.size(), Config.LOCAL_SAVED_LOG);
                    String dataBeforeRemoved = generateJsonData(saveList);
                    flushToSDCard(Tools.getContext(), dataBeforeRemoved, totalLogNumber, Config.BEFOR_REMOVED_LOG);
                    List<BaseData> removeList = saveList.subList(0, endLocForSubList);
                    String dataRemoved = generateJsonData(removeList);
                    flushToSDCard(Tools.getContext(), dataRemoved, endLocForSubList, Config.REMOVED_LOG);
                }
            }
        } else if (totalLogNumber <= Config.sendBuffer) {
            Log.d("本地缓存文件和内存中的事件数总和" + totalLogNumber + "不超过" + Config.sendBuffer + "条，直接将本地缓存文件中的事件添加到内存中.");
            if (Config.sdkver.equals("2.3")) {
                saveData = generateLogData(saveList, true);
            } else if (Config.sdkver.equals("2.1")) {
                saveData = generateJsonData(saveList);
            }
            Log.d("生成最终要保存的数据。");
            saveToLocal(context, saveData);
            Log.d("保存数据到本地缓存文件中。");
            if (Config.isTest) {
                flushToSDCard(context, saveData, saveList.size(), Config.LOCAL_SAVED_LOG);
            }
        }
    }

    /**
     * Picks the parser by content: no newline and no h: means 2.1 JSON, no newline but containing
     * h: means 2.2 JSON, and any newline means 2.3 log lines.
     */
    private List<BaseData> generateLocalDataList(String localData) {
        List<BaseData> localList = new ArrayList<BaseData>();
        // 按本地缓存数据的格式解析为事件列表
        if (!localData.contains("\n") && !localData.contains("h:")) {
            Log.e("本地缓存文件中的数据是统计sdk2.1版本的json格式");
            localList = generateJsonBaseDataListFromLocalCache(localData, "2.1");
        } else if (!localData.contains("\n") && localData.contains("h:")) {
            Log.e("本地缓存文件中的数据是统计sdk2.2版本的json格式");
            localList = generateJsonBaseDataListFromLocalCache(localData, "2.2");
        } else {
            Log.d("本地缓存文件中的数据是统计sdk2.3版本的log格式");
            localList = generateLogBaseDataListFromLocalCache(localData);
        }
        return localList;
    }

    /*
     * 从缓存文件数据读到内存中，需要用到mSendQueue。
     */
    private void generateSendDataFromLocalCacheFile(String localData) {
        // Parsed events are appended to mSendQueue only when the current version is exactly 2.3 or
        // 2.1; for any other version the queue is unchanged.
        List<BaseData> localList = generateLocalDataList(localData);
        if (Config.sdkver.equals("2.3")) {
            mSendQueue.addAll(localList);
        } else if (Config.sdkver.equals("2.1")) {
            mSendQueue.addAll(localList);
        }
    }

    /*
     * 去除重复事件：两两比较，equals相等即为重复
     */
    private void removeDuplicate(List<BaseData> list) {
        // Keeps the first occurrence of each equal event; the inner loop walks backwards so a
        // removal never shifts an index still to be checked, e.g. [a,b,a,c,b] becomes [a,b,c,b]
        // and then [a,b,c].
        Log.d("去重前的事件数:" + list.size());
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).equals(list.get(i))) {
                    list.remove(j);
                }
            }
        }
        Log.d("去重后的事件数:" + list.size());
    }

    /*
     * 淘汰策略：删除发生时间最早的事件，保留最近的事件
     */
    private void removeOldData(ArrayList<BaseData> list) {
        // Precondition: the list holds more than Config.sendBuffer events, as both callers check;
        // otherwise the sublist end would be negative.
        int listEventCount = list.size();
        int endLocForSubList = listEventCount - Config.sendBuffer;
        Log.d("事件数已超过" + Config.sendBuffer + "条：" + "按照淘汰策略删除发生时间较早的事件，保留最近的" + Config.sendBuffer + "条事件.");
        // After sorting, the oldest events are at the front, so the first size minus sendBuffer
        // are removed: 520 events with a limit of 500 lose the first 20.
        Collections.sort(list);
        @SuppressWarnings("unchecked")
        List<BaseData> cloneList = (List<BaseData>) list.clone();
        // The sublist is taken from a clone because removeAll on the list would break a view taken
        // from that same list.
        List<BaseData> shouldRemoveList = cloneList.subList(0, endLocForSubList);
        // Removal is by equals, so an event equal to an old one also goes, and the result can end
        // up below the limit.
        removeFromSourceQueue(list, shouldRemoveList);
    }

    private List<BaseData> generateLogBaseDataListFromLocalCache(String localData) {
        List<BaseData> localList = new ArrayList<BaseData>();
        Log.d("将文件中log格式的数据读至内存中");
        Log.d("开始将本地文件中的log字符串转换为具体的事件类对象.");
        // String.split drops trailing empty strings, so a final newline adds no empty event.
        String[] eventArray = localData.split("\n");
        int localEventCount = eventArray.length;
        for (int i = 0; i < localEventCount; i++) {
            BaseData baseData = new BaseData();
            localList.add(baseData.fromLog(eventArray[i]));
        }
        return localList;
    }

    /**
     * The version tag tells JsonData which JSON layout the file was written in.
     */
    private List<BaseData> generateJsonBaseDataListFromLocalCache(String localData, String sdkVersion) {
        Log.d("将文件中json格式的数据读至内存中：" + localData);
        Log.d("开始将本地文件中的json字符串转换为具体的事件类对象.");
        JsonData jsonData = new JsonData();
        return jsonData.generateBaseData(localData, sdkVersion);
    }

    @SuppressWarnings("unused")
    private boolean isRetryWriteSucess(String saveData) {
        for (int currentWriteRetryCount = 0; currentWriteRetryCount < Config.maxWriteRetryCount; currentWriteRetryCount++) {
            if (StorageTools.writeToLocalCache(Tools.getContext(), saveData, true)) {
                return true;
            }
        }
        return false;
    }

    private String generateStrForEventQueue(List<BaseData> eventQueue) {
        // Only exactly 2.1 uses JSON; every other version uses the unsaved log form.
        if (!Config.sdkver.equals("2.1")) {
            return generateLogData(eventQueue, false);
        } else {
            return generateJsonData(eventQueue);
        }
    }

    /**
     * Same format choice as generateStrForEventQueue, applied to a whole batch before compression.
     */
    private String generateSendDataPackage(List<BaseData> sendQueue) {
        if (!Config.sdkver.equals("2.1")) {
            return generateLogData(sendQueue, false);
        } else {
            return generateJsonData(sendQueue);
        }
    }

    /*
     * 生成json字符串
     */
    private String generateJsonData(List<BaseData> sendQueue) {
        // Produces {"h": header, "b": {"a": [events]}}; a null or empty batch yields null, and a
        // JSONException leaves a partly built object that is still returned.
        if (sendQueue != null && sendQueue.size() != 0) {
            JSONObject json = new JSONObject();
            JSONObject header = generateJsonHeader();
            try {
                json.put("h", header);
            } catch (JSONException e) {
                Log.e("generateJsonData异常信息为:" + e.toString());
            }

            JSONObject body = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            Iterator<BaseData> iter = sendQueue.iterator();
            BaseData baseData;
            JSONObject action;
            try {
                while (iter.hasNext()) {
                    baseData = iter.next();
                    action = baseData.toJson();
                    jsonArray.put(action);
                }
                body.put("a", jsonArray);
                json.put("b", body);
            } catch (JSONException e) {
                Log.e("generateJsonData异常信息为:" + e.toString());
            }
            return json == null ? null : json.toString();
        }
        return null;
    }

    public JSONObject generateJsonHeader() {
        JSONObject header = new JSONObject();
        JSONObject initial = new JSONObject();
        try {
            // p, o1, w and h are always written; every later field appears only when its Config
            // value is non-empty.
            initial.put("p", Config.pid);
            initial.put("o1", Config.os);
            initial.put("w", Config.wt);
            initial.put("h", Config.ht);

            if (!TextUtils.isEmpty(Config.guid)) {
                initial.put("g1", Config.guid);
            }
            if (!TextUtils.isEmpty(Config.gdid)) {
                initial.put("g2", Config.gdid);
            }
            if (!TextUtils.isEmpty(Config.appname)) {
                initial.put("a1", Config.appname);
            }
            if (!TextUtils.isEmpty(Config.brand)) {
                initial.put("b1", Config.brand);
            }
            if (!TextUtils.isEmpty(Config.btype)) {
                initial.put("b2", Config.btype);
            }
            if (!TextUtils.isEmpty(Config.osver)) {
                initial.put("o2", Config.osver);
            }
            if (!TextUtils.isEmpty(Config.sdkver)) {
                initial.put("s", Config.sdkver);
            }
            if (!TextUtils.isEmpty(Config.imei)) {
                initial.put("i1", Config.imei);
            }
            if (!TextUtils.isEmpty(Config.imsi)) {
                initial.put("i2", Config.imsi);
            }
            if (!TextUtils.isEmpty(Config.uuid)) {
                initial.put("u", Config.uuid);
            }
            if (!TextUtils.isEmpty(Config.mac)) {
                initial.put("m", Config.mac);
            }
            if (!TextUtils.isEmpty(Config.appver)) {
                initial.put("a2", Config.appver);
            }
            if (!TextUtils.isEmpty(Config.displayName)) {
                initial.put("a3", Config.displayName);
            }
            if (!TextUtils.isEmpty(Config.rguid)) {
                initial.put("n3", Config.rguid);
            }
            // The fields are nested under i, so the header is {"i": {...}}.
            header.put("i", initial);
        } catch (JSONException e) {
            Log.e("generateJsonHeader异常信息为:" + e.toString());
        }
        return header;
    }

    /**
     * Concatenates each event's log form without adding a separator; reading the file back splits
     * it on newlines.
     */
    private String generateLogData(List<BaseData> sendQueue, boolean isSaveToLog) {
        StringBuilder logDataBuilder = new StringBuilder();
        Iterator<BaseData> iter = sendQueue.iterator();
        BaseData baseData;
        while (iter.hasNext()) {
            baseData = iter.next();
            logDataBuilder.append(baseData.toLog(isSaveToLog));
        }
        return logDataBuilder.toString();
    }

    /**
     * Drains all four queues into one list, in send, event, duration, merge order, under the
     * instance monitor so no add can interleave.
     */
    private synchronized ArrayList<BaseData> getNeedSaveList() {
        ArrayList<BaseData> saveList = new ArrayList<BaseData>();
        if (mSendQueue != null && mSendQueue.size() > 0) {
            Log.d("将发送缓存mSendQueue中的事件取出，添加到saveList中");
            saveList.addAll(mSendQueue);
            mSendQueue.clear();
            Log.d("当前需要保存的事件数:" + saveList.size());
        }

        if (mEventQueue != null && mEventQueue.size() > 0) {
            Log.d("将事件缓存mEventQueue中的事件取出，添加到saveList中");
            saveList.addAll(mEventQueue);
            mEventQueue.clear();
            Log.d("当前需要保存的事件数:" + saveList.size());
        }

        if (mDurationEventQueue != null && mDurationEventQueue.size() > 0) {
            Log.d("将时长统计事件缓存中的事件添加到saveList中");
            saveList.addAll(mergeDataFromDurationQueueOrMergeQueue2SendQueue(mDurationEventQueue));
            mDurationEventQueue.clear();
            Log.d("当前需要保存的事件数:" + saveList.size());
        }

        if (mMergeEventQueue != null && mMergeEventQueue.size() > 0) {
            Log.d("将可合并事件缓存中的事件添加到saveList中");
            saveList.addAll(mergeDataFromDurationQueueOrMergeQueue2SendQueue(mMergeEventQueue));
            mMergeEventQueue.clear();
            Log.d("当前需要保存的事件数:" + saveList.size());
        }
        return saveList;
    }

    /**
     * Runs the save on the save thread so the five-second monitor loop is not blocked by file I/O.
     */
    public void saveOnEnterBackGround(final ArrayList<BaseData> needSaveList) {
        mSaveHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("应用进入后台时：保存发送缓存、事件缓存、可合并事件缓存、时长统计事件缓存中的日志");
                    generateAndSaveData(Tools.getContext(), needSaveList, true);
                } catch (Exception e) {
                    Log.e("saveOnEnterBackGround Exception：" + e.toString());
                }
            }
        });
    }

    /**
     * Unlike getNeedSaveList it only copies the send and event queues, which stay in memory, while
     * the duration and merge queues are drained. It then saves, and closes the save and send
     * timers only when something was saved.
     */
    public synchronized void saveOnClose() {
        try {
            ArrayList<BaseData> saveList = new ArrayList<BaseData>();
            Log.d("应用退出时：关闭发送定时器，保存发送缓存、事件缓存、可合并事件缓存、时长统计事件缓存中的日志");
            if (mSendQueue != null && mSendQueue.size() > 0) {
                Log.d("将发送缓存mSendQueue中的事件取出，添加到saveList中");
                saveList.addAll(mSendQueue);
                Log.d("当前需要保存的事件数:" + saveList.size());
            }

            if (mEventQueue != null && mEventQueue.size() > 0) {
                Log.d("将事件缓存mEventQueue中的事件取出，添加到saveList中");
                saveList.addAll(mEventQueue);
                Log.d("当前需要保存的事件数:" + saveList.size());
            }

            if (mDurationEventQueue != null && mDurationEventQueue.size() > 0) {
                Log.d("将时长统计事件缓存中的事件添加到saveList中");
                saveList.addAll(mergeDataFromDurationQueueOrMergeQueue2SendQueue(mDurationEventQueue));
                Log.d("当前需要保存的事件数:" + saveList.size());
            }

            if (mMergeEventQueue != null && mMergeEventQueue.size() > 0) {
                Log.d("将可合并事件缓存中的事件添加到saveList中");
                saveList.addAll(mergeDataFromDurationQueueOrMergeQueue2SendQueue(mMergeEventQueue));
                Log.d("当前需要保存的事件数:" + saveList.size());
            }

            // With nothing to save it returns before closing any timer.
            if (saveList.size() == 0) {
                Log.e("内存中无新增事件，不必保存!");
                return;
            }
            generateAndSaveData(Tools.getContext(), saveList, true);
            closeSaveTimer();
            closeSendTimer();
        } catch (Exception e) {
            Log.e("saveOnClose Exception：" + e.toString());
        }
    }

    /*
     * 测试时生成本地日志文件
     */
    private void flushToSDCard(Context context, String data, int eventNum, String fileName) {
        // Test-mode logging: each entry gets a header line with the write time and event count; an
        // empty payload or a missing storage path writes nothing.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        String sdcardPath = Tools.getSDPath();
        if (TextUtils.isEmpty(sdcardPath)) {
            Log.e("没有权限访问设备存储位置.");
            return;
        }
        sdcardPath += Tools.getDirName() + Tools.getDirectoryNameForTest(context);
        Tools.makeRootDirectory(sdcardPath);
        File file = new File(sdcardPath, fileName);
        Log.d("测试模式开启，将测试数据保存到sd卡" + sdcardPath + "目录下的文件" + fileName + "中.");
        StringBuilder builder = new StringBuilder();
        builder.append("写入时间:" + sdf.format(new Date(System.currentTimeMillis()))).append("\t").append("写入事件数:" + eventNum).append("\n").append(data).append("\n")
                .append("\n");
        // The three snapshot files are overwritten on each write; all other log files are appended
        // to.
        if (fileName.equals(Config.LOCAL_SAVED_LOG) || fileName.equals(Config.BEFOR_REMOVED_LOG) || fileName.equals(Config.REMOVED_LOG)) {
            StorageTools.saveToSDCard(file, builder.toString(), false);
            return;
        }
        StorageTools.appendSaveToSDCard(file, builder.toString());
    }

    /*
     * 测试时删除sd卡上之前保存文件夹中的内容
     */
    private void deleteSDCardFile(String fileName) {
        // Removes one test log file from the same folder that flushToSDCard writes to.
        String sdcardPath = Tools.getSDPath();
        if (TextUtils.isEmpty(sdcardPath)) {
            Log.e("没有权限访问设备的存储位置.");
            return;
        }
        sdcardPath += Tools.getDirName() + Tools.getDirectoryNameForTest(Tools.getContext());
        Tools.makeRootDirectory(sdcardPath);
        Log.d("测试模式开启，当前发送成功的是本地缓存文件中的数据，也同步清空sd卡" + sdcardPath + "目录下文件" + fileName + "中的数据.");
        File file = new File(sdcardPath, fileName);
        StorageTools.deleteSDCardFile(file);
    }

    /**
     * Logs the contents of four test log files, noting which ones are empty.
     */
    public void getSDCardFileContent() {
        Log.d("测试模式开启：获取挂载的sd卡路径：" + Tools.getSDPath());
        String eventCacheLogFileData = StorageTools.getSdCardFileContent(Config.EVENT_CACHE_LOG);
        if (TextUtils.isEmpty(eventCacheLogFileData)) {
            Log.d("sd卡根目录下事件缓存日志文件YoukuAnalytics_Event_Cache.txt中无数据.");
        } else {
            Log.d("sd卡根目录下事件缓存日志文件YoukuAnalytics_Event_Cache.txt数据为:" + eventCacheLogFileData);
        }

        String sendCacheLogFileData = StorageTools.getSdCardFileContent(Config.SEND_CACHE_LOG);
        if (TextUtils.isEmpty(sendCacheLogFileData)) {
            Log.d("sd卡根目录下发送缓存日志文件YoukuAnalytics_Send_Cache.txt中无数据.");
        } else {
            Log.d("sd卡根目录下发送缓存日志文件YoukuAnalytics_Send_Cache.txt数据为:" + sendCacheLogFileData);
        }

        String sendSucceedLogFileData = StorageTools.getSdCardFileContent(Config.SEND_SUCCEED_LOG);
        if (TextUtils.isEmpty(sendSucceedLogFileData)) {
            Log.d("sd卡根目录下发送成功日志文件YoukuAnalytics_Send_Successful.txt中无数据.");
        } else {
            Log.d("sd卡根目录下发送成功日志文件YoukuAnalytics_Send_Successful.txt数据为:" + sendSucceedLogFileData);
        }

        String sdFileSavedData = StorageTools.getSdCardFileContent(Config.LOCAL_SAVED_LOG);
        if (TextUtils.isEmpty(sdFileSavedData)) {
            Log.d("sd卡根目录下发送失败日志文件YoukuAnalytics_Save.txt中无数据.");
        } else {
            Log.d("sd卡根目录下发送失败日志文件YoukuAnalytics_Save.txt数据为:\n" + sdFileSavedData);
        }
    }

    /**
     * 将请求状态码写入本地文件
     */
    private void saveStatusCode(Context context, String data, int statusCode, String fileName) {
        String sdcardPath = Tools.getSDPath();
        if (TextUtils.isEmpty(sdcardPath)) {
            Log.e("没有权限访问设备存储位置.");
            return;
        }
        sdcardPath += Tools.getDirName() + Tools.getDirectoryNameForTest(context);
        Tools.makeRootDirectory(sdcardPath);
        File file = new File(sdcardPath, fileName);
        Log.d("将状态码status保存到sd卡" + sdcardPath + "目录下的文件" + fileName + "中.");
        StringBuilder builder = new StringBuilder();
        builder.append("写入时间:" + sdf.format(new Date(System.currentTimeMillis())))
                .append("\t")
                .append("写入状态码:" + statusCode)
                .append("\n")
                .append(data)
                .append("\n")
                .append("\n");
        StorageTools.appendSaveToSDCard(file, builder.toString());
    }

    /**
     * Makes this instance the receiver of uncaught exceptions seen by the installed handler.
     */
    public void setUncaughtHandler(Context context) {
        mExceptionHandler.init(context);
        mExceptionHandler.setThrowableHandler(this);
    }

    /**
     * Records the crash as an event and saves every queue before the process ends; it runs on the
     * crashing thread.
     */
    @Override
    public void handleThrowable(Throwable e) {
        Log.d("进入handleThrowable方法，开始处理非捕获异常：" + e.toString());
        // Example: a foreground start at 10000 and a crash at 70000 give a stay of 60001 ms.
        mStayTime = (System.currentTimeMillis() - mReservedReturnForeGroundTime) + 1;
        printAppRunTime(System.currentTimeMillis(), mReservedReturnForeGroundTime, mStayTime);

        HashMap<String, String> extraParam = new HashMap<String, String>();
        extraParam.put("type", "sdkcrash");
        extraParam.put("stayTime", mStayTime + "");
        extraParam.put("n3", "应用崩溃退出");

        HashMap<String, String> requiredMap = new HashMap<String, String>();
        requiredMap.put("n3", "应用崩溃退出");

        // Extras not copied into requiredMap are folded into e together with locationProvider;
        // this map skips generateRequiredMap, so it has no u1 or l fields.
        String notHitExtend = Tools.findNotHitExtend(requiredMap, extraParam);
        String finalExtend = generateFinalExtend(notHitExtend, "");
        requiredMap.put("e", finalExtend);

        ErrorData errorData = new ErrorData(e, requiredMap);
        // 在当前线程直接添加，保证下面的saveOnClose能保存该崩溃事件
        new AddEventThread(errorData).run();
        Log.d("测试异常错误处理接口unionOnError:");
        if (Config.sdkver.equals("2.3")) {
            Log.d("按2.3初始化，输出log日志:");
            Log.d("测试errorData.toLog()的输出:");
            Log.d(errorData.toLog(false));
            Log.d("测试errorData.toLogWithKeyValue()的输出:");
            Log.d(errorData.toLogWithKeyValue(false));
        } else if (Config.sdkver.equals("2.1")) {
            Log.d("按V2.1初始化，输出json字符串:");
            Log.d("测试A02事件的errorData.toJson()的json字符串输出:");
            try {
                Log.d(errorData.toJson().toString());
            } catch (JSONException exception) {
                Log.e("异常信息为:" + exception.toString());
            }
        }
        Log.d("发生非捕获异常时保存数据，以免数据丢失");
        // The crash event is already in mEventQueue at this point, so this save includes it.
        saveOnClose();
    }

    /**
     * Posts event creation to the add-event thread, so the caller's map is read later on that
     * thread and should not be changed after this call.
     */
    public void trackEvent(String eventName, String eventType, Map<String, String> extraParam) {
        synchronized (mLock) {
            mAddEventHandler.post(new TrackEventThread(eventName, eventType, extraParam));
        }
    }

    /**
     * Builds a BaseData from the event type and caller extras, then follows the same add,
     * shutdown-save, test-log and send-trigger steps as AddEventThread.
     */
    private final class TrackEventThread extends CaughtThread {
        private String mEventName;
        private String mEventType;
        private Map<String, String> mExtraParam;

        TrackEventThread(String eventName, String eventType, Map<String, String> extraParam) {
            mEventName = eventName;
            mEventType = eventType;
            mExtraParam = extraParam;
        }

        @Override
        public void caughtRun() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            HashMap<String, String> requiredMap = generateRequiredMap(mEventType, mExtraParam);
            requiredMap.put("n3", mEventName);
            BaseData baseData = new BaseData(mEventType, requiredMap);
            // Same sendBuffer + 1 check as AddEventThread, under the instance monitor so it cannot
            // interleave with queue moves.
            synchronized (AnalyticsSend.this) {
                mEventQueue.add(baseData);
                if (mEventQueue.size() == Config.sendBuffer + 1) {
                    Log.d("事件缓存中事件数已满" + Config.sendBuffer + "条：先添加事件，然后对事件缓存按时间戳排序，再删除最早的事件.");
                    Collections.sort(mEventQueue);
                    mEventQueue.remove(0);
                }
            }
            printEvent(mEventType, baseData);
            if (mIsShutdown) {
                Log.e("关机时，如果添加新事件要保存");
                saveOnClose();
            }
            if (Config.isTest) {
                ArrayList<BaseData> eventQueue = new ArrayList<BaseData>();
                eventQueue.add(baseData);
                String eventLogData = generateStrForEventQueue(eventQueue);
                flushToSDCard(Tools.getContext(), eventLogData, 1, Config.EVENT_CACHE_LOG);
            }
            if (Config.isInstantSend) {
                Log.d("开始实时发送");
                startToSend();
            }
            sendBySendLimit();
        }
    }

    /**
     * Builds the required fields for one event type from the caller's extras; u1 and l are always
     * set, A5 and A3 return early with the caller's e merged in, and every other type ends with e
     * built from the leftover extras alone. extraParam must not be null and is modified, since s1
     * is removed for A5 and A3.
     */
    public HashMap<String, String> generateRequiredMap(String eventType, Map<String, String> extraParam) {
        HashMap<String, String> requiredMap = new HashMap<String, String>();
        String userid = extraParam.get("u1");
        updateUserIdAndLogin(userid, requiredMap);

        // A5 records navigation: the refercode and extension together become the last page or play
        // source.
        if (eventType.equals("A5")) {
            extraParam.remove("s1");
            // 取出p1等字段值赋给设置字段
            requiredMap.put("n3", extraParam.get("n3"));
            // Example: rc1 a.b.c.d with e x=1 builds refercode=a.b.c.d&x=1, which becomes the play
            // source because the code has four segments.
            requiredMap.put("p1", extraParam.get("p1"));
            requiredMap.put("t3", extraParam.get("t3"));
            requiredMap.put("rc1", extraParam.get("rc1"));
            requiredMap.put("e", extraParam.get("e"));

            String extend = extraParam.get("e");
            StringBuilder builder = new StringBuilder();
            String refercode = requiredMap.get("rc1");
            if (!TextUtils.isEmpty(refercode)) {
                builder.append("refercode=").append(refercode);
                if (!TextUtils.isEmpty(extend)) {
                    builder.append("&").append(extend);
                }
                String lastSource = builder.toString();
                if (!TextUtils.isEmpty(refercode)) {
                    // The dot is escaped because split takes a regular expression.
                    String[] refercodeArray = refercode.split("\\.");
                    Log.e("当前的refercode=" + refercode);
                    Log.e("当前的refercode段数=" + refercodeArray.length);
                    // Any segment count other than four, not only three, sets the page source.
                    if (refercodeArray.length == 4) {
                        setLastPlaySource(lastSource);
                        Log.e("refercode为四段，为播放来源赋值:" + getLastPlaySource());
                    } else {
                        setLastPageSource(lastSource);
                        Log.e("refercode为三段，为页面来源赋值:" + getLastPageSource());
                    }
                }
            }

            // Extras with no matching required field are appended to the caller's e instead of
            // being lost.
            String notHitExtend = Tools.findNotHitExtend(requiredMap, extraParam);
            String finalExtend = generateFinalExtend(notHitExtend, extend);

            requiredMap.put("e", finalExtend);
            return requiredMap;
        } else if (eventType.equals("A3")) {
            extraParam.remove("s1");
            // 取出p1等字段值赋给设置字段
            requiredMap.put("n3", extraParam.get("n3"));
            requiredMap.put("p1", extraParam.get("p1"));
            requiredMap.put("t3", extraParam.get("t3"));
            requiredMap.put("e", extraParam.get("e"));

            String extend = extraParam.get("e");
            // The whole extension string becomes the page source whenever it contains the text
            // refercode anywhere.
            if (!TextUtils.isEmpty(extend)) {
                if (extend.contains("refercode")) {
                    setLastPageSource(extend);
                    Log.e("A3事件扩展参数中有refercode键值，为页面来源赋值:" + getLastPageSource());
                }
            }

            String notHitExtend = Tools.findNotHitExtend(requiredMap, extraParam);
            String finalExtend = generateFinalExtend(notHitExtend, extend);
            requiredMap.put("e", finalExtend);
            return requiredMap;
        } else if (eventType.equals("A1005")) {
            requiredMap.put("p1", extraParam.get("p1"));
            Log.e("当前获取到的页面来源:" + getLastPageSource());
            requiredMap.put("rp1", getLastPageSource());
        } else if (eventType.equals("A1006")) {
            requiredMap.put("p1", extraParam.get("p1"));
        } else if (eventType.equals("A2001")) {
            String playSid = Tools.createSessionId(Tools.getContext());
            setPlaySid(playSid);
            requiredMap.put("s2", playSid);
            requiredMap.put("v", extraParam.get("v"));
            requiredMap.put("p2", extraParam.get("p2"));
        } else if (eventType.equals("A2002")) {
            requiredMap.put("s2", getPlaySid());
            requiredMap.put("v", extraParam.get("v"));
            requiredMap.put("p2", extraParam.get("p2"));
            requiredMap.put("v1", extraParam.get("v1"));
            requiredMap.put("p3", extraParam.get("p3"));
            requiredMap.put("ft1", extraParam.get("ft1"));
            requiredMap.put("cf", extraParam.get("cf"));
            requiredMap.put("st", extraParam.get("st"));
            requiredMap.put("cp", extraParam.get("cp"));
            requiredMap.put("fu", extraParam.get("fu"));
            requiredMap.put("v2", extraParam.get("v2"));
            requiredMap.put("rp", extraParam.get("rp"));
            requiredMap.put("c2", extraParam.get("c2"));
            requiredMap.put("sc2", extraParam.get("sc2"));
            requiredMap.put("p4", extraParam.get("p4"));
            requiredMap.put("p5", extraParam.get("p5"));
            requiredMap.put("sp5", extraParam.get("sp5"));
            requiredMap.put("s4", extraParam.get("s4"));
            requiredMap.put("s5", extraParam.get("s5"));
            requiredMap.put("ss5", extraParam.get("ss5"));
            requiredMap.put("ss", extraParam.get("ss"));
            requiredMap.put("iv", extraParam.get("iv"));
            requiredMap.put("ps1", extraParam.get("ps1"));
            requiredMap.put("ps2", extraParam.get("ps2"));
            requiredMap.put("cr", extraParam.get("cr"));
            requiredMap.put("tr", extraParam.get("tr"));
            requiredMap.put("s3", extraParam.get("s3"));
            requiredMap.put("ct1", extraParam.get("ct1"));
            requiredMap.put("ev1", extraParam.get("ev1"));
            requiredMap.put("tk1", extraParam.get("tk1"));
            requiredMap.put("oip1", extraParam.get("oip1"));
            requiredMap.put("ln", extraParam.get("ln"));
            requiredMap.put("ap", extraParam.get("ap"));

            // rp1 is only set when a play source exists; it carries the previous play's sid, e.g.
            // a second play with sid S2 after S1 sends ...&lastPlaySid=S1.
            Log.e("上一次播放的playSid为:" + getLastPlaySid());
            String lastPlaySource = getLastPlaySource();
            if (!TextUtils.isEmpty(lastPlaySource)) {
                lastPlaySource = lastPlaySource + "&lastPlaySid=" + getLastPlaySid();
                Log.e("当前获取到的播放来源:" + lastPlaySource);
                requiredMap.put("rp1", lastPlaySource);
            }
            // The current sid becomes the previous one, ready for the next A2002.
            setLastPlaySid(getPlaySid());
        } else if (eventType.equals("A2003")) {
            requiredMap.put("s2", getPlaySid());
            requiredMap.put("v", extraParam.get("v"));
        } else if (eventType.equals("A2004")) {
            requiredMap.put("s2", getPlaySid());
            requiredMap.put("v", extraParam.get("v"));
            requiredMap.put("p3", extraParam.get("p3"));
        } else if (eventType.equals("A2005")) {
            requiredMap.put("s2", getPlaySid());
            requiredMap.put("v", extraParam.get("v"));
            requiredMap.put("ad", extraParam.get("ad"));
            requiredMap.put("bd", extraParam.get("bd"));
            requiredMap.put("v1", extraParam.get("v1"));
            requiredMap.put("d1", extraParam.get("d1"));
            requiredMap.put("pe", extraParam.get("pe"));
            requiredMap.put("pr", extraParam.get("pr"));
            requiredMap.put("px", extraParam.get("px"));
            requiredMap.put("pt1", extraParam.get("pt1"));
            requiredMap.put("pd1", extraParam.get("pd1"));
            requiredMap.put("pt2", extraParam.get("pt2"));
            requiredMap.put("pd2", extraParam.get("pd2"));
            requiredMap.put("pt3", extraParam.get("pt3"));
            requiredMap.put("pd3", extraParam.get("pd3"));
            requiredMap.put("c1", extraParam.get("c1"));
            requiredMap.put("cf", extraParam.get("cf"));
            requiredMap.put("ct", extraParam.get("ct"));
            requiredMap.put("ln", extraParam.get("ln"));
            requiredMap.put("ss", extraParam.get("ss"));
            requiredMap.put("fu", extraParam.get("fu"));
            requiredMap.put("s3", extraParam.get("s3"));
            requiredMap.put("ct1", extraParam.get("ct1"));
            requiredMap.put("ev1", extraParam.get("ev1"));
            requiredMap.put("tk1", extraParam.get("tk1"));
            requiredMap.put("oip1", extraParam.get("oip1"));
            requiredMap.put("ft1", extraParam.get("ft1"));
            requiredMap.put("pv1", extraParam.get("pv1"));
            requiredMap.put("ip1", extraParam.get("ip1"));
        } else if (eventType.equals("A2006")) {
            requiredMap.put("s2", getPlaySid());
            requiredMap.put("v", extraParam.get("v"));
            requiredMap.put("c1", extraParam.get("c1"));
            requiredMap.put("u2", extraParam.get("u2"));
        } else if (eventType.equals("A2007")) {
            requiredMap.put("s2", getPlaySid());
            requiredMap.put("v", extraParam.get("v"));
            requiredMap.put("c1", extraParam.get("c1"));
            requiredMap.put("u2", extraParam.get("u2"));
        } else if (eventType.equals("A2008")) {
            requiredMap.put("s2", getPlaySid());
            requiredMap.put("v", extraParam.get("v"));
            requiredMap.put("cf", extraParam.get("cf"));
            requiredMap.put("ct", extraParam.get("ct"));
            requiredMap.put("ln", extraParam.get("ln"));
            requiredMap.put("ss", extraParam.get("ss"));
            requiredMap.put("fu", extraParam.get("fu"));
            requiredMap.put("s3", extraParam.get("s3"));
            requiredMap.put("ct1", extraParam.get("ct1"));
            requiredMap.put("ev1", extraParam.get("ev1"));
            requiredMap.put("tk1", extraParam.get("tk1"));
            requiredMap.put("oip1", extraParam.get("oip1"));
            requiredMap.put("pv1", extraParam.get("pv1"));
            requiredMap.put("ip1", extraParam.get("ip1"));
        } else if (eventType.equals("A4")) {
            requiredMap.put("s2", getPlaySid());
            requiredMap.put("v", extraParam.get("v"));
            requiredMap.put("v1", extraParam.get("v1"));
            requiredMap.put("c2", extraParam.get("c2"));
            requiredMap.put("p4", extraParam.get("p4"));
            requiredMap.put("p5", extraParam.get("p5"));
            requiredMap.put("s4", extraParam.get("s4"));
            requiredMap.put("s5", extraParam.get("s5"));
            requiredMap.put("cf", extraParam.get("cf"));
            requiredMap.put("ft1", extraParam.get("ft1"));
            requiredMap.put("ss", extraParam.get("ss"));
            requiredMap.put("e2", extraParam.get("e2"));
            requiredMap.put("pg", extraParam.get("pg"));
            requiredMap.put("ab", extraParam.get("ab"));
            requiredMap.put("ae", extraParam.get("ae"));
        }
        // For these types the caller's own e is not passed as the extension; only the leftover
        // extras plus locationProvider form it.
        String notHitExtend = Tools.findNotHitExtend(requiredMap, extraParam);
        String finalExtend = generateFinalExtend(notHitExtend, "");
        requiredMap.put("e", finalExtend);
        return requiredMap;
    }

    /**
     * Joins the caller's extension and the leftover extras with &, then always appends
     * locationProvider; e.g. a=1 and b=2 give a=1&b=2&locationProvider=X, and two empty inputs
     * give locationProvider=X.
     */
    private String generateFinalExtend(String notHitExtend, String extend) {
        String finalExtend = "";
        if (!TextUtils.isEmpty(extend) && TextUtils.isEmpty(notHitExtend)) {
            finalExtend = extend;
        } else if (TextUtils.isEmpty(extend) && !TextUtils.isEmpty(notHitExtend)) {
            finalExtend = notHitExtend;
        } else if (!TextUtils.isEmpty(extend) && !TextUtils.isEmpty(notHitExtend)) {
            finalExtend = extend + "&" + notHitExtend;
        }
        if (TextUtils.isEmpty(finalExtend)) {
            finalExtend = "locationProvider=" + Config.locationProvider;
        } else {
            finalExtend = finalExtend + "&locationProvider=" + Config.locationProvider;
        }
        return finalExtend;
    }

    /**
     * base64解码用户id
     *
     * @param userID
     */
    private static void updateUserIdAndLogin(String userID, Map<String, String> map) {
        // Stores the value from Tools.evaluate as u1 and sets l to true exactly when it is
        // non-empty; Config.userid is filled only while it is empty, so the first non-empty id
        // sticks.
        Log.d("前端传入的userid:" + userID);
        String base64DecodedUserId = Tools.evaluate(userID);
        map.put("u1", base64DecodedUserId);
        map.put("l", TextUtils.isEmpty(base64DecodedUserId) ? "false" : "true");
        if (TextUtils.isEmpty(Config.userid)) {
            Config.userid = base64DecodedUserId;
        }
        Log.d("base64解码后的userid:" + Config.userid);
    }

    /**
     * Logs an event in the current version's format; versions other than 2.3 and 2.1 log nothing.
     */
    private void printEvent(String eventType, BaseData baseData) {
        if (Config.sdkver.equals("2.3")) {
            Log.d("按2.3初始化，输出log日志:");
            Log.d("测试" + eventType + "事件的baseData.toLog(false)的log日志字符串输出:");
            Log.d(baseData.toLog(false));
            Log.d("测试" + eventType + "事件的baseData.toLogWithKeyValue(false)的log日志字符串输出:");
            Log.d(baseData.toLogWithKeyValue(false));
        } else if (Config.sdkver.equals("2.1")) {
            Log.d("按V2.1初始化，输出json字符串:");
            Log.d("测试" + eventType + "事件的baseData.toJson()的json字符串输出:");
            try {
                Log.d(baseData.toJson().toString());
            } catch (JSONException e) {
                Log.e("输出json字符串时发生异常:" + e.toString());
            }
        }
    }

    private void printBackgroundAndScreenState() {
        Log.e("当前是否在后台mIsBackground:" + mIsBackground);
        Log.e("当前屏幕是否关闭mIsScreenOff:" + mIsScreenOff);
        Log.e("之前屏幕是否解锁mIsUserPresent:" + mIsUserPresent);
        Log.e("***********************************************");
    }

    /**
     * Occupies the shared monitor looper for good, so it must be the last job posted there.
     */
    public void startBackgroundMonitor(Context context) {
        Log.e("启动当前应用在前台还是后台的监听线程");
        mBackgroundMonitorHandler.post(getMonitorBackgroundThreadInstance(context));
    }

    /**
     * Static cache so repeated starts post the same runnable with the Context from the first call.
     */
    private static MonitorBackgroundThread monitorBackgroundThread = null;

    private MonitorBackgroundThread getMonitorBackgroundThreadInstance(Context context) {
        if (monitorBackgroundThread == null) {
            monitorBackgroundThread = new MonitorBackgroundThread(context);
        }
        return monitorBackgroundThread;
    }

    /**
     * Polls foreground state every five seconds and turns each transition into pause or resume
     * handling; the times kept here only measure one background stay.
     */
    private class MonitorBackgroundThread extends CaughtThread {
        private Context mContext;
        private long mEnterBackGroundTime = 0l;
        private long mReturnForeGroundTime = 0l;
        private long mBackGroundStayTime = 0l;
        private boolean mIsScreenLocked = false;

        private MonitorBackgroundThread(Context context) {
            mContext = context;
        }

        /**
         * Runs only with a recorded background entry and a later return; the stay is end minus
         * start plus one.
         */
        private void calculateBackGroundStayTime() {
            if ((mEnterBackGroundTime > 0) && (mReturnForeGroundTime > mEnterBackGroundTime)) {
                mBackGroundStayTime = (mReturnForeGroundTime - mEnterBackGroundTime) + 1;
                Log.d("由前台进入后台的时间点：" + Tools.getFormatDateTime(mEnterBackGroundTime));
                Log.d("由后台返回前台的时间点：" + Tools.getFormatDateTime(mReturnForeGroundTime));
                Log.d("进入后台的停留时间：" + Tools.getFormatTime(mBackGroundStayTime) + "秒");

                // Example: sessionInterval 30000, background at 10000 and return at 45000 give
                // 35001, so a new sessionId is created.
                if (mBackGroundStayTime >= Config.sessionInterval) {
                    Config.sessionId = Tools.createSessionId(mContext);
                    Log.e("后台停留时间达到" + Config.sessionInterval + "毫秒，重新生成sessionId:" + Config.sessionId);
                }

                Log.d("重置进入后台的时间、返回前台的时间、后台停留时间为0。");
                mEnterBackGroundTime = 0l;
                mReturnForeGroundTime = 0l;
                mBackGroundStayTime = 0l;
            }
        }

        private void processForegroundAndBackground() {
            // A dark screen counts as background even while the app is on top.
            if (mIsBackground || mIsScreenOff) {
                // The first poll in the background records the time, stops heartbeats and adds the
                // pause event; later polls skip this block.
                if (!mIsSaved) {
                    mEnterBackGroundTime = System.currentTimeMillis();
                    mReservedEnterBackGroundTime = mEnterBackGroundTime;
                    Log.d("进入后台时的sessionId:" + Config.sessionId);
                    Log.e("监听到应用进入后台，保存数据");
                    mIsSaved = true;
                    if (Config.isHeart) {
                        Log.e("在后台时，关闭心跳定时器");
                        closeHeartTimer();
                    }
                    if (!mIsShutdown) {
                        Log.e("非关机时才产生应用进入后台事件");
                        // Example: a foreground start at 5000 and background at 65000 give a stay
                        // of 60001 ms in the pause event.
                        mStayTime = (mEnterBackGroundTime - mReservedReturnForeGroundTime) + 1;
                        printAppRunTime(mEnterBackGroundTime, mReservedReturnForeGroundTime, mStayTime);
                        Log.e("添加进入后台事件");
                        HashMap<String, String> extraParam = new HashMap<String, String>();
                        extraParam.put("type", "sdkpause");
                        extraParam.put("stayTime", mStayTime + "");
                        extraParam.put("n3", "应用进入后台");

                        HashMap<String, String> requiredMap = generateRequiredMap("A3", extraParam);
                        BaseData baseData = new BaseData("A3", requiredMap);
                        addEventToEventQueue(baseData);
                        Log.d("baseData输出:" + baseData.toString());
                        if (Config.sdkver.equals("2.3")) {
                            Log.d("按2.3初始化，输出log日志:");
                            Log.d("测试baseData.toLog()的输出:");
                            Log.d(baseData.toLog(false));
                            Log.d("测试baseData.toLogWithKeyValue()的输出:");
                            Log.d(baseData.toLogWithKeyValue(false));
                        } else if (Config.sdkver.equals("2.1")) {
                            Log.d("按V2.1初始化，输出json字符串:");
                            Log.d("测试A3事件的baseData.toJson()的json字符串输出:");
                            try {
                                Log.d(baseData.toJson().toString());
                            } catch (JSONException e) {
                                Log.e("异常信息为:" + e.toString());
                            }
                        }
                    }
                }

                // Runs on every background poll, so events added while in the background are
                // flushed to storage within about five seconds.
                ArrayList<BaseData> needSaveList = getNeedSaveList();
                if (needSaveList.size() != 0) {
                    saveOnEnterBackGround(needSaveList);
                }
            }

            // 应用在前台、屏幕未关闭且未锁屏，并且之前已在后台保存过数据时，处理返回前台
            mIsScreenLocked = isScreenLocked(mContext);
            // The resume is held back while the keyguard is showing, so unlocking, not just
            // turning the screen on, triggers it.
            if ((!mIsBackground && !mIsScreenOff && !mIsScreenLocked) || (!mIsBackground && !mIsScreenOff && !mIsScreenLocked && mIsUserPresent)) {
                // mIsSaved shows a background stay was recorded, so the resume fires once per
                // return.
                if (mIsSaved) {
                    Log.e("监听到应用返回前台，检查sessionId");
                    Log.d("返回前台前的sessionId:" + Config.sessionId);
                    if (Config.isHeart) {
                        Log.e("在前台时，重新打开心跳定时器");
                        // Heartbeats restart before the foreground time is updated;
                        // startHeartTimer only needs the background and last-heartbeat times set
                        // earlier.
                        startHeartTimer();
                    }

                    mReturnForeGroundTime = System.currentTimeMillis();
                    mReservedReturnForeGroundTime = mReturnForeGroundTime;
                    calculateBackGroundStayTime();
                    Log.d("返回前台后的sessionId:" + Config.sessionId);
                    mIsSaved = false;
                    Log.e("添加返回前台事件");
                    HashMap<String, String> extraParam = new HashMap<String, String>();
                    extraParam.put("type", "sdkresume");
                    // The resume event goes through the public agent, not straight into the queue.
                    AnalyticsAgent.unionOnEvent("应用返回前台", "A3", extraParam);
                }
            }
        }

        /**
         * Never returns; an InterruptedException is printed and the loop goes on, so the thread
         * cannot be stopped this way.
         */
        @Override
        public void caughtRun() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            for (;;) {
                // mIsBackground is refreshed just before each pass so the pass sees the current
                // state.
                mIsBackground = isApplicationBroughtToBackground(mContext);
                processForegroundAndBackground();
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 当前应用在前台还是后台
     */
    private boolean isApplicationBroughtToBackground(Context context) {
        // Reports background when the top activity of the first running task belongs to another
        // package; an empty task list counts as foreground.
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 当前屏幕是否处于锁屏状态
     */
    public static final boolean isScreenLocked(Context c) {
        // The monitor uses this keyguard check to delay the resume until the device is unlocked.
        KeyguardManager mKeyguardManager = (KeyguardManager) c.getSystemService(Context.KEYGUARD_SERVICE);
        return mKeyguardManager.inKeyguardRestrictedInputMode();// 锁屏返回true,否则false
    }

    /**
     * Only logs the current time, the foreground start and the stay time in seconds.
     */
    public void printAppRunTime(long currentTime, long reservedReturnForeGroundTime, long stayTime) {
        Log.e("系统当前时间:" + Tools.getFormatDateTime(currentTime));
        Log.e("应用之前在前台时间:" + Tools.getFormatDateTime(reservedReturnForeGroundTime));
        Log.d("应用运行时长：" + Tools.getFormatTime(stayTime) + "秒");
    }
}
