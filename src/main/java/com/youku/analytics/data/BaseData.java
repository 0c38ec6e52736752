/*
 * Captures one analytics event as a snapshot of app, device, time, network and location state. The
 * event constructor copies identity fields from the static Config values, stamps the current time,
 * reads the stored event counter through StorageTools, and samples connectivity, location and
 * headset state through Tools, so a Config change only affects events created afterward.
 * Serialization is handed off: toJson gives the object to a new JsonData, toLog and
 * toLogWithKeyValue to a new LogData, and fromLog asks a LogData to rebuild an event from a log
 * string. Equality, hashing and ordering look only at the millisecond timestamp.
 */
package com.youku.analytics.data;

import android.location.Location;
import android.text.TextUtils;

import com.youku.analytics.utils.Config;
import com.youku.analytics.utils.StorageTools;
import com.youku.analytics.utils.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ordering uses only the creation time, so sorting events puts the oldest first, and events
 * created in the same millisecond compare as 0.
 */
public class BaseData implements Comparable<BaseData> {

	// event type
	public String eventType;

	// about app
	private String appid = "";
	/**
	 * appid and pid start empty rather than null, but the event constructor overwrites both from
	 * Config, so these defaults only remain after the no-argument constructor.
	 */
	private String pid = "";
	private String guid;
	private String gdid;
	private String appname;
	private String appver;
	private String brand;
	private String btype;
	private String os;
	private String osver;
	/**
	 * The event constructor replaces this default with Config.sdkver; only the no-argument
	 * constructor keeps it.
	 */
	private String sdkver =  "2.3";
	private int wt;
	private int ht;
	private String imei;
	private String imsi;
	private String uuid;
	private String mac;
	private String displayName;
	private String rguid;
	private String username;

	// about time
	private long time;
	/**
	 * Built once in the constructor as the formatted time, a literal T, then the time zone text,
	 * giving the shape <formatted time>T<zone>.
	 */
	private String formatTime;
	private String clientTimeZone;
	/**
	 * Starts equal to time; only setServerTime can make the two differ.
	 */
	private long serverTime;

	// events counter and sessionId
	private int numbers;
	/**
	 * numbers holds the event counter read from StorageTools when the event is built; sessionId is
	 * the Config.sessionId of that moment.
	 */
	private String sessionId;

	// other
	private String ouid;
	/**
	 * ouid, vdid, idfa, deviceid and ndeviceid are set to empty strings by the event constructor
	 * and receive values only through their setters.
	 */
	private String vdid;
	private String idfa;
	private String deviceid;
	private String ndeviceid;

	// network status
	private String network;
	/**
	 * 1 when Tools reports a connection at construction time, 0 otherwise.
	 */
	private int networkState;
	private String wifiName;
	private String operator;

	// geographic location
	private String longitude = "";
	/**
	 * longitude and latitude stay empty unless location tracking is on in Config and Tools returns
	 * a location.
	 */
	private String latitude = "";
	private int headset;

	private String ip = "";

	/**
	 * The event constructor stores the caller's map itself, so later changes by the caller show up
	 * in this event, and a null argument leaves this null; the no-argument constructor starts with
	 * an empty HashMap.
	 */
	public Map<String, String> extraParam;

	// error
	public String errorname;
    public String errorAppVersion;
	public String errorInfo;

	/**
	 * Public field, read by isLocalCache and written by setLocalCache; starts false for both
	 * constructors.
	 */
	public boolean isLocalCache = false;
	
	/**
	 * "1" when the event type equals Config.ACTION_PLAY_HEART, "0" for any other type, and null
	 * after the no-argument constructor.
	 */
	private String heartBeat;
	
	/**
	 * date_type and resp_code are set by neither constructor and are filled only through their
	 * setters.
	 */
	private String date_type;
	
	// http response code
	private String resp_code;
	
	/**
	 * eventType must not be null, because equals is called on it; a null type throws
	 * NullPointerException before the time, network and location values are gathered.
	 */
	public BaseData(String eventType, Map<String, String> extraParam) {
		this.eventType = eventType;
		appid = Config.appid;
		pid = Config.pid;
		this.guid = Config.guid;
		this.gdid = Config.gdid;
		this.appname = Config.appname;
		this.appver = Config.appver;
		this.brand = Config.brand;
		this.btype = Config.btype;
		this.os = Config.os;
		this.osver = Config.osver;
		this.sdkver = Config.sdkver;
		this.wt = Config.wt;
		this.ht = Config.ht;
		this.imei = Config.imei;
		this.imsi = Config.imsi;
		this.uuid = Config.uuid;
		
		if (eventType.equals(Config.ACTION_PLAY_HEART)) {
			heartBeat = "1";
		} else{
			heartBeat = "0";
		}	
		
		// A non-empty Config.mac is reused; otherwise the address is read through Tools on every
		// event, since the result is not written back to Config.
		if (TextUtils.isEmpty(Config.mac)) {
			this.mac = Tools.getMacAddress(Tools.getContext());
		} else {
			this.mac = Config.mac;
		}
		this.displayName = Config.displayName;
		this.rguid = Config.rguid;

		// One clock reading feeds time, formatTime and serverTime, so the three agree; the time
		// zone is fetched separately for formatTime and for clientTimeZone.
		this.time = System.currentTimeMillis();
		this.formatTime = Tools.getFormatTime(time)+"T"+Tools.getTimeZone();
		this.clientTimeZone = Tools.getTimeZone();
		this.serverTime = time;

		// Only reads the counter; nothing in this constructor increments or stores it.
		this.numbers = StorageTools.getEventNumber(Tools.getContext());
		this.sessionId = Config.sessionId;

		this.ouid = "";
		this.vdid =  "";
		this.idfa = "";
		this.deviceid = "";
		this.ndeviceid = "";

		this.networkState = (Tools.isNetworkConnected(Tools.getContext()) ? 1 : 0);
		this.network = Tools.getNetworkType(Tools.getContext());
		this.wifiName = Tools.getWifiName(Tools.getContext());
		this.operator= Tools.getOperator(Tools.getContext());

		// The location is fetched even when tracking is off, but it is used only when
		// Config.isTrackLocation is true and the location is non-null.
		Location location = Tools.getLocation();
		if (Config.isTrackLocation && location != null) {
			// Coordinates go through String.valueOf and then Tools.formatDouble with 6, so they
			// are stored as text rather than doubles.
			this.longitude = Tools.formatDouble(String.valueOf(location
					.getLongitude()),6);
			this.latitude = Tools.formatDouble(String.valueOf(location
					.getLatitude()),6);
			// Writes the provider of the location just used into the static
			// Config.locationProvider, shared state that any later reader of Config sees.
			Config.locationProvider = location.getProvider();
		}

		this.headset = Tools.getHeadSet(Tools.getContext());
		
		this.ip = Config.ip;
		
		this.extraParam = extraParam;
	}
	
	/**
	 * Leaves every field but extraParam at its declared default: empty appid, pid, longitude,
	 * latitude and ip, sdkver "2.3", zero for numeric fields, false for isLocalCache and null
	 * elsewhere, so callers fill it through setters.
	 */
	public BaseData() {
	    extraParam = new HashMap<String, String>();
    }

	/**
	 * Creates a new JsonData on each call; here this has static type BaseData, and subclasses
	 * repeat the body with their own static type so the JsonData overload is chosen for that type
	 * at compile time.
	 */
	public JSONObject toJson() throws JSONException{
		JsonData jsonData = new JsonData();
		return jsonData.generateJson(this);
	}
	
	/**
	 * isSaveToLog is passed unchanged to LogData.generateLog, and a new LogData is created per
	 * call.
	 */
	public String toLog(boolean isSaveToLog){
		LogData logData = new LogData();
		return logData.generateLog(this, isSaveToLog);
	}
	
	/**
	 * Same hand-off as toLog, but through LogData.generateLogWithKeyValue.
	 */
	public String toLogWithKeyValue(boolean isSaveToLog){
		LogData logData = new LogData();
		return logData.generateLogWithKeyValue(this, isSaveToLog);
	}
	
	/**
	 * Neither reads nor changes this object; the result is whatever LogData.generateBaseData
	 * builds from the string.
	 */
	public BaseData fromLog(String log){
		LogData logData = new LogData();
		return logData.generateBaseData(log);
	}
	
	
	// setter and getter
	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getGdid() {
		return gdid;
	}

	public void setGdid(String gdid) {
		this.gdid = gdid;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getAppver() {
		return appver;
	}

	public void setAppver(String appver) {
		this.appver = appver;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getBtype() {
		return btype;
	}

	public void setBtype(String btype) {
		this.btype = btype;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getOsver() {
		return osver;
	}

	public void setOsver(String osver) {
		this.osver = osver;
	}

	public String getSdkver() {
		return sdkver;
	}

	public void setSdkver(String sdkver) {
		this.sdkver = sdkver;
	}

	public int getWt() {
		return wt;
	}

	public void setWt(int wt) {
		this.wt = wt;
	}

	public int getHt() {
		return ht;
	}

	public void setHt(int ht) {
		this.ht = ht;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getRguid() {
		return rguid;
	}

	public void setRguid(String rguid) {
		this.rguid = rguid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getClientTimeZone() {
		return clientTimeZone;
	}

	public void setClientTimeZone(String clientTimeZone) {
		this.clientTimeZone = clientTimeZone;
	}

	public String getFormatTime() {
		return formatTime;
	}

	public void setFormatTime(String formatTime) {
		this.formatTime = formatTime;
	}

	public long getServerTime() {
		return serverTime;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	public int getNumbers() {
		return numbers;
	}

	public void setNumbers(int numbers) {
		this.numbers = numbers;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getOuid() {
		return ouid;
	}

	public void setOuid(String ouid) {
		this.ouid = ouid;
	}

	public String getVdid() {
		return vdid;
	}

	public void setVdid(String vdid) {
		this.vdid = vdid;
	}

	public String getIdfa() {
		return idfa;
	}

	public void setIdfa(String idfa) {
		this.idfa = idfa;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getNdeviceid() {
		return ndeviceid;
	}

	public void setNdeviceid(String ndeviceid) {
		this.ndeviceid = ndeviceid;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public int getNetworkState() {
		return networkState;
	}

	public void setNetworkState(int networkState) {
		this.networkState = networkState;
	}

	public String getWifiName() {
		return wifiName;
	}

	public void setWifiName(String wifiName) {
		this.wifiName = wifiName;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public int getHeadset() {
		return headset;
	}

	public void setHeadset(int headset) {
		this.headset = headset;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public Map<String, String> getExtraParam() {
		return extraParam;
	}

	public void setExtraParam(Map<String, String> extraParam) {
		this.extraParam = extraParam;
	}

	public String getErrorname() {
		return errorname;
	}

	public void setErrorname(String errorname) {
		this.errorname = errorname;
	}
	
    public String getErrorAppVersion() {
        return errorAppVersion;
    }

    public void setErrorAppVersion(String errorAppVersion) {
        this.errorAppVersion = errorAppVersion;
    }

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public boolean isLocalCache() {
		return isLocalCache;
	}

	public void setLocalCache(boolean isLocalCache) {
		this.isLocalCache = isLocalCache;
	}

	public String getHeartBeat() {
		return heartBeat;
	}

	public void setHeartBeat(String heartBeat) {
		this.heartBeat = heartBeat;
	}

	public String getDate_type() {
		return date_type;
	}

	public void setDate_type(String date_type) {
		this.date_type = date_type;
	}

	public String getResp_code() {
		return resp_code;
	}

	public void setResp_code(String resp_code) {
		this.resp_code = resp_code;
	}
	
	/**
	 * Two events are equal whenever their time values match, even if every other field differs, so
	 * a HashSet or HashMap keyed by events keeps only one event per millisecond.
	 */
	@Override
    public boolean equals(Object o) {
	    if (o instanceof BaseData) {
            BaseData e = (BaseData) o;
            if (this.time == e.getTime()) {
                return true;
            }
        }
        return false;
	}

	@Override
	public int hashCode() {
		// Agrees with equals because both depend only on time; Long.hashCode folds the 64-bit
		// value as (int)(time ^ (time >>> 32)).
		return Long.valueOf(time).hashCode();
	}
	
	@Override
	public String toString() {
		// Lists every BaseData field in declaration order, including the device identifiers and
		// the extraParam map; fields added by subclasses are not included.
		return "BaseData [eventType=" + eventType + ", appid=" + appid
				+ ", pid=" + pid + ", guid=" + guid + ", gdid=" + gdid
				+ ", appname=" + appname + ", appver=" + appver + ", brand="
				+ brand + ", btype=" + btype + ", os=" + os + ", osver="
				+ osver + ", sdkver=" + sdkver + ", wt=" + wt + ", ht=" + ht
				+ ", imei=" + imei + ", imsi=" + imsi + ", uuid=" + uuid
				+ ", mac=" + mac + ", displayName=" + displayName + ", rguid="
				+ rguid + ", username=" + username + ", time=" + time
				+ ", formatTime=" + formatTime + ", clientTimeZone="
				+ clientTimeZone + ", serverTime=" + serverTime + ", numbers="
				+ numbers + ", sessionId=" + sessionId + ", ouid=" + ouid
				+ ", vdid=" + vdid + ", idfa=" + idfa + ", deviceid="
				+ deviceid + ", ndeviceid=" + ndeviceid + ", network="
				+ network + ", networkState=" + networkState + ", wifiName="
				+ wifiName + ", operator=" + operator + ", longitude="
				+ longitude + ", latitude=" + latitude + ", headset="
				+ headset + ", ip=" + ip + ", extraParam=" + extraParam
				+ ", errorname=" + errorname + ", errorAppVersion="
				+ errorAppVersion + ", errorInfo=" + errorInfo
				+ ", isLocalCache=" + isLocalCache + ", heartBeat="
				+ heartBeat + ", date_type=" + date_type + ", resp_code="
				+ resp_code + "]";
	}

	@Override
	public int compareTo(BaseData another) {
		// Long.compare avoids the overflow that subtracting two longs and casting could cause; for
		// example, times 1000 and 2000 give a negative result. A null argument throws
		// NullPointerException.
		return Long.compare(time, another.getTime());
	}
	
	
	
}
