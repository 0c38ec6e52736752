/*
 * Package-private holder for one player log record, covering device, app, network, location and
 * video-play fields. Each field is written through its own plain setter. The fields are
 * package-private, so code in the same package can read them without getters. No setter checks,
 * trims or converts its argument, so each field keeps exactly what the caller passed, including
 * null or empty strings.
 */
package com.youku.analytics.data;

class PlayerLog {


    /**
     * Integer fields start at 0 and String fields at null, except the few given an explicit
     * initial value below.
     */
    int logVersion;
    String sdkVersion;
    String ip;
    String pid;
    String guid;
    String gdid;
    /**
     * ouid, vdid and idfa start as empty strings rather than null, so they stay non-null until a
     * setter is handed null.
     */
    String ouid = "";
    String vdid = "";
    String idfa = "";
    String mac;
    String imei;
    String imsi;

    String deviceId;
    String appName;
    String appVersion;
    String brand;
    String model;
    /**
     * Defaults to "Android" until setOs replaces it.
     */
    String os = "Android";
    String osVersion;
    /**
     * Width and height are ints and stay 0 when never set.
     */
    int width;
    int height;
    /**
     * Times are kept as strings; nothing here parses them or checks their format.
     */
    String clientTime;
    String clientTimeZone;
    String serverTime;
    String vvid;
    String userId;
    String seId;

    /**
     * networkState and network are separate int fields, each set only by its own setter.
     */
    int networkState;
    int network;
    String operator;
    String longitude;
    String latitude;
    /**
     * Any string is accepted; the value is not checked against the kinds noted here.
     */
    String event;// play, pause,continr,
    String screenState;//screen,windows

    String videoId;//如果是视频
    String videoLength;//视频总时长
    String channelId;
    String sChannelId;
    String playListId;
    String playListChannelId;
    String sPlayListChannelId;
    String showId;
    String showChannelId;
    String sShowChannelId;
    String currentFormat;
    String curPlayTime;//当前时间戳
    String playGestures;
    String actionBegin;
    String actionEnd;
    String ext;


    public void setLogVersion(int logVersion) {
        this.logVersion = logVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setGdid(String gdid) {
        this.gdid = gdid;
    }

    /**
     * Passing null here drops the empty-string default.
     */
    public void setOuid(String ouid) {
        this.ouid = ouid;
    }

    public void setVdid(String vdid) {
        this.vdid = vdid;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Overrides the "Android" default; a null argument is stored as given.
     */
    public void setOs(String os) {
        this.os = os;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    /**
     * No range check is made, so negative or zero sizes are stored unchanged.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setClientTime(String clientTime) {
        this.clientTime = clientTime;
    }

    public void setClientTimeZone(String clientTimeZone) {
        this.clientTimeZone = clientTimeZone;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public void setVvid(String vvid) {
        this.vvid = vvid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSeId(String seId) {
        this.seId = seId;
    }

    public void setNetworkState(int networkState) {
        this.networkState = networkState;
    }

    public void setNetwork(int network) {
        this.network = network;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setScreenState(String screenState) {
        this.screenState = screenState;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoLength(String videoLength) {
        this.videoLength = videoLength;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Setters for the s-prefixed fields keep the lowercase s right after "set", so setsChannelId
     * assigns sChannelId.
     */
    public void setsChannelId(String sChannelId) {
        this.sChannelId = sChannelId;
    }

    public void setPlayListId(String playListId) {
        this.playListId = playListId;
    }

    public void setPlayListChannelId(String playListChannelId) {
        this.playListChannelId = playListChannelId;
    }

    public void setsPlayListChannelId(String sPlayListChannelId) {
        this.sPlayListChannelId = sPlayListChannelId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public void setShowChannelId(String showChannelId) {
        this.showChannelId = showChannelId;
    }

    public void setsShowChannelId(String sShowChannelId) {
        this.sShowChannelId = sShowChannelId;
    }

    public void setCurrentFormat(String currentFormat) {
        this.currentFormat = currentFormat;
    }

    public void setCurPlayTime(String curPlayTime) {
        this.curPlayTime = curPlayTime;
    }

    public void setPlayGestures(String playGestures) {
        this.playGestures = playGestures;
    }

    public void setActionBegin(String actionBegin) {
        this.actionBegin = actionBegin;
    }

    public void setActionEnd(String actionEnd) {
        this.actionEnd = actionEnd;
    }

    /**
     * Like every setter here it only assigns and returns void, so calls cannot be chained.
     */
    public void setExt(String ext) {
        this.ext = ext;
    }

}
