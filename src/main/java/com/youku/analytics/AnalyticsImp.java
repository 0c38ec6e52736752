/*
 * Collects analytics actions and uploads them in batches from one dedicated worker thread. Public
 * calls post work to mHandler, so each IActionCreator runs on the worker in call order and may
 * read and change the page and session fields there. addAction queues an action, then either
 * flushes at once when the queue reaches Constants.collectionSize or arms mReportTask for a timed
 * flush. sendQueue hands the batch to upload: a failed batch goes to saveToCache, and a successful
 * one is followed by sendCache. onKillProcess closes any open page and moves the queue into the
 * cache file for a later run.
 */
package com.youku.analytics;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.youku.analytics.common.IOJson;
import com.youku.analytics.common.Log;
import com.youku.analytics.data.ActionBaseData;
import com.youku.analytics.data.Device;
import com.youku.analytics.data.PageSessionData;
import com.youku.analytics.exception.CaughtThread;
import com.youku.analytics.utils.Config;
import com.youku.analytics.utils.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The engine behind {@link AnalyticsAgent}: queues actions on one worker thread, keeps the page
 * and play sessions, uploads batches and keeps what could not be uploaded in an offline cache.
 */
class AnalyticsImp extends AnalyticsBase {

    /**
     * Volatile because startSession writes it on the caller's thread, and getLastPageSource may
     * read it from another thread.
     */
    volatile String mPageSource = "";
    volatile String mCurrentPlaySource = "";

    // 以下只在工作线程中读写
    private String mSession;
    private String mPlaySession = "";
    private String mPage;
    /**
     * Time of the last resume; createPageEnd subtracts it from the pause time to get the stay
     * time.
     */
    private long mPageStartTime;
    /**
     * Time of the last page end. It stays 0 until the first end, which keeps startSession from
     * treating the first resume as a timed-out session.
     */
    private long mSessionEndTime;
    /**
     * The context of the last queued action, kept so mReportTask has one to upload with.
     */
    private Context mContext;
    /**
     * Set by the first getInitInfo call with a non-null context, so device values are read only
     * once.
     */
    private boolean mInitDone;
    /**
     * Serialized actions not yet uploaded.
     */
    private final ArrayList<JSONObject> mQueue = new ArrayList<JSONObject>();

    private final Handler mHandler;

    /**
     * Timed flush armed by addAction. sendQueue cancels it first, and addAction only arms it when
     * none is pending, so at most one is waiting.
     */
    private final CaughtThread mReportTask = new CaughtThread() {
        @Override
        public void caughtRun() {
            Log.d("report interval reached");
            sendQueue(mContext);
        }
    };

    AnalyticsImp() {
        // One looper thread runs every posted task in turn, so the queue and the session fields
        // are never touched by two tasks at once.
        HandlerThread thread = new HandlerThread("AnalyticsWorker");
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    String getSession() {
        // Creates a session on first use if none exists yet, for example when a page end is
        // recorded before any start.
        if (mSession == null) {
            mSession = Tools.createSession(System.currentTimeMillis());
        }
        return mSession;
    }

    void setPlaySession(String playSession) {
        mPlaySession = playSession;
    }

    String getPlaySession() {
        return mPlaySession;
    }

    String getLastPageSource() {
        return mPageSource;
    }

    void setUserAgent(String userAgent) {
        Config.userAgent = userAgent;
    }

    void setAppName(String appName) {
        Device.appName = appName;
    }

    void setTest(boolean isTest) {
        Config.isTest = isTest;
    }

    void startSession(Activity activity, final String pageSource, final String uid) {
        final long millis = System.currentTimeMillis();
        final Context appContext = activity.getApplicationContext();
        final String page = activity.getClass().getName();
        mPageSource = pageSource;

        trackEvent(appContext, new IActionCreator() {
            @Override
            public IOJson createAction() {
                // 首次启动，或离上次endSession超过间隔时，作为新的启动
                if (mSession == null || mSessionEndTime > 0 && millis - mSessionEndTime > Constants.sessionInternal) {
                    mSession = Tools.createSession(millis);
                }
                // mPage marks a page as open until createPageEnd clears it; onKillProcess checks
                // it to close a page left open.
                mPage = page;
                mPageStartTime = millis;
                return new PageSessionData(new ActionBaseData(appContext, Config.ACTION_RESUME, mSession, uid, millis),
                        page, pageSource, null);
            }
        });
    }

    void endSession(Activity activity, final String uid) {
        final long millis = System.currentTimeMillis();
        final Context appContext = activity.getApplicationContext();
        final String page = activity.getClass().getName();

        trackEvent(appContext, new IActionCreator() {
            @Override
            public IOJson createAction() {
                return createPageEnd(appContext, page, uid, millis);
            }
        });
    }

    private IOJson createPageEnd(Context context, String page, String uid, long millis) {
        // Records the end time for startSession's timeout check and clears mPage so the same page
        // is not closed twice. The stay time is the gap since the last resume: a resume at 1000
        // and a pause at 6000 give "5000".
        mSessionEndTime = millis;
        mPage = null;
        return new PageSessionData(new ActionBaseData(context, Config.ACTION_PAUSE, getSession(), uid, millis),
                page, null, String.valueOf(millis - mPageStartTime));
    }

    void trackEvent(Context context, IActionCreator creator) {
        track(context, creator, false);
    }

    void trackEventAndSend(Context context, IActionCreator creator) {
        track(context, creator, true);
    }

    private void track(final Context context, final IActionCreator creator, final boolean sendNow) {
        // Posting defers both building and queuing to the worker, so the creator sees the session
        // state left by every earlier call. With sendNow the queue is flushed right after,
        // whatever its size.
        mHandler.post(new CaughtThread() {
            @Override
            public void caughtRun() {
                addAction(context, creator.createAction());
                if (sendNow) {
                    sendQueue(context);
                }
            }
        });
    }

    private void addAction(Context context, IOJson action) {
        // Null or invalid actions, and ones whose write throws, are dropped and never reach the
        // queue.
        if (action == null || !action.isValid()) {
            Log.e("action is null or invalid, dropped");
            return;
        }
        JSONObject json = new JSONObject();
        try {
            action.write(json);
        } catch (Exception e) {
            Log.e("action write failed: " + e);
            return;
        }
        mContext = context;
        mQueue.add(json);
        Log.d("queued action: " + json);
        // In test mode each action is also appended to a log in the app's external files folder.
        if (Config.isTest) {
            writeFile(context.getExternalFilesDir(null), Config.EVENT_CACHE_LOG, json + "\n", true);
        }
        // With collectionSize 10, the tenth queued action flushes the batch and the first nine
        // only arm the timer. A pending timer is not re-armed, so the interval counts from the
        // oldest unsent action.
        if (mQueue.size() >= Constants.collectionSize) {
            sendQueue(context);
        } else if (!mHandler.hasCallbacks(mReportTask)) {
            mHandler.postDelayed(mReportTask, Constants.reportInterval);
        }
    }

    private void sendQueue(Context context) {
        // Cancelling here means a flush by size or by sendNow also resets the timed flush.
        mHandler.removeCallbacks(mReportTask);
        if (mQueue.isEmpty()) {
            return;
        }
        // The batch is copied and the queue cleared before the upload, so a failed batch goes to
        // the cache file rather than back into the queue. After a success the cache is tried too,
        // since the server has just answered.
        ArrayList<JSONObject> actions = new ArrayList<JSONObject>(mQueue);
        mQueue.clear();
        if (upload(context, actions)) {
            sendCache(context);
        } else {
            saveToCache(context, actions);
        }
    }

    /**
     * POSTs {h: header, b: {a: actions}}; true only when the server answers 200.
     */
    private boolean upload(Context context, List<JSONObject> actions) {
        // data stays empty if building the body throws, and the test log then records that empty
        // string.
        String data = "";
        boolean succeed = false;
        try {
            JSONObject header = new JSONObject();
            header.put(Config.PID, Device.pid);
            header.put(Config.APPNAME, Device.appName);
            header.put(Config.APPVER, Device.appVersion);
            header.put(Config.BRAND, Device.brand);
            header.put(Config.BTYPE, Device.model);
            header.put(Config.OS, Config.os);
            header.put(Config.OSVER, Device.osVersion);
            header.put(Config.WT, Device.width);
            header.put(Config.HT, Device.height);
            header.put(Config.GUID, Device.deviceId);
            JSONObject body = new JSONObject();
            body.put(Config.ACTION, new JSONArray(actions));
            JSONObject root = new JSONObject();
            root.put(Config.HEADER, header);
            root.put(Config.BODY, body);
            data = root.toString();

            // With no connected network no request is made. The method returns false, and the
            // caller caches the batch.
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                Log.e("network is not connected");
            } else {
                String url = Constants.isTestHost ? Config.TEST_URL : Config.OFFICIAL_URL;
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(60000);
                connection.setRequestProperty("User-Agent", Config.userAgent);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(data.getBytes(StandardCharsets.UTF_8));
                out.close();
                int code = connection.getResponseCode();
                connection.disconnect();
                Log.d("upload of " + actions.size() + " actions to " + url + ": " + code);
                // Only 200 counts as success; any other status, a timeout or an I/O error returns
                // false.
                succeed = code == HttpURLConnection.HTTP_OK;
            }
        } catch (Exception e) {
            Log.e("upload failed: " + e);
        }
        if (Config.isTest) {
            writeFile(context.getExternalFilesDir(null), succeed ? Config.SEND_SUCCEED_LOG : Config.SEND_FAILED_LOG,
                    data + "\n", true);
        }
        return succeed;
    }

    /**
     * Appends actions that could not be uploaded to the cache file, dropping the oldest past
     * Constants.cacheSize bytes; uploads the cache once it reaches Constants.cachePersentage.
     */
    private void saveToCache(Context context, List<JSONObject> actions) {
        // New actions go after the cached ones, so the oldest sit at the front, where trimming
        // starts.
        ArrayList<String> lines = readCache(context);
        for (JSONObject action : actions) {
            lines.add(action.toString());
        }
        int size = 0;
        for (String line : lines) {
            // Each line counts its UTF-8 bytes plus one for its newline, matching the file as
            // written.
            size += line.getBytes(StandardCharsets.UTF_8).length + 1;
        }
        // With cacheSize 100, three 40-byte lines weigh 123 bytes, so the first is dropped,
        // leaving 82.
        while (size > Constants.cacheSize && !lines.isEmpty()) {
            size -= lines.remove(0).getBytes(StandardCharsets.UTF_8).length + 1;
        }
        StringBuilder builder = new StringBuilder();
        for (String line : lines) {
            builder.append(line).append('\n');
        }
        // The file is replaced rather than appended, since the list now holds the whole trimmed
        // cache.
        writeFile(context.getFilesDir(), Config.LOCAL_SAVED_LOG, builder.toString(), false);
        Log.d("cached " + lines.size() + " actions, " + size + " bytes");
        // With the defaults the threshold is 0.8 * 1048576, about 838861 bytes. In the example
        // above, 82 >= 80 triggers an upload of the cache.
        if (size >= Constants.cacheSize * Constants.cachePersentage) {
            sendCache(context);
        }
    }

    private void sendCache(Context context) {
        ArrayList<JSONObject> actions = new ArrayList<JSONObject>();
        try {
            // Parsing stops at the first line that fails; the actions parsed before it are still
            // uploaded.
            for (String line : readCache(context)) {
                actions.add(new JSONObject(line));
            }
        } catch (Exception e) {
            Log.e("cache read failed: " + e);
        }
        if (!actions.isEmpty() && upload(context, actions)) {
            // After a successful upload the whole file is deleted.
            new File(context.getFilesDir(), Config.LOCAL_SAVED_LOG).delete();
        }
    }

    private ArrayList<String> readCache(Context context) {
        ArrayList<String> lines = new ArrayList<String>();
        File file = new File(context.getFilesDir(), Config.LOCAL_SAVED_LOG);
        try {
            if (file.exists()) {
                // A missing file or a read error gives an empty list, and blank lines are skipped.
                for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    if (!line.isEmpty()) {
                        lines.add(line);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("cache read failed: " + e);
        }
        return lines;
    }

    private void writeFile(File dir, String name, String text, boolean append) {
        // getExternalFilesDir can return null when external storage is unavailable; the write is
        // then skipped.
        if (dir == null) {
            Log.e("no folder for " + name);
            return;
        }
        try {
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(new File(dir, name), append);
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.close();
        } catch (Exception e) {
            Log.e("write " + name + " failed: " + e);
        }
    }

    /**
     * Ends a page session still open and keeps every queued action in the offline cache, so the
     * next run uploads it.
     */
    void onKillProcess(final Context context, final String userID) {
        // The time is taken on the caller's thread, so the page end carries the moment of the kill
        // rather than the moment the worker reaches it.
        final long millis = System.currentTimeMillis();
        // Posted behind earlier tasks, so actions tracked before the kill are queued first.
        mHandler.post(new CaughtThread() {
            @Override
            public void caughtRun() {
                // A page still open gets its end action, and addAction may flush it at once if it
                // fills the batch.
                if (mPage != null) {
                    addAction(context, createPageEnd(context, mPage, userID, millis));
                }
                // The remaining queue goes straight into the cache without its own upload attempt,
                // but saveToCache still uploads the cache if it passes its threshold.
                mHandler.removeCallbacks(mReportTask);
                if (!mQueue.isEmpty()) {
                    saveToCache(context, new ArrayList<JSONObject>(mQueue));
                    mQueue.clear();
                }
            }
        });
    }

    void getInitInfo(Context context) {
        // A null context returns without setting mInitDone, so a later call can still initialise.
        if (context == null) {
            Log.e("context is null.");
            return;
        }
        if (mInitDone) {
            return;
        }
        // Set before the reads, so a read that fails is not retried.
        mInitDone = true;
        try {
            // If this fails, Device.appVersion keeps its previous value.
            Device.appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.e("app version not found: " + e);
        }
        Device.brand = Build.BRAND;
        Device.model = Build.MODEL;
        Device.osVersion = Build.VERSION.RELEASE;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Device.width = metrics.widthPixels;
        Device.height = metrics.heightPixels;
        Device.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    void requestLocation(Context context) {
        if (context == null) {
            Log.e("context is null.");
            return;
        }
        if (!Constants.isTrackLocation) {
            return;
        }
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Enabled providers are tried in the order returned, and the first with a last known
            // location wins. If none has one, Device.location keeps its old value.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    Device.location = location;
                    return;
                }
            }
        } catch (SecurityException e) {
            // Without permission the location is left as it was.
            Log.e("no location permission: " + e);
        }
    }
}
