/*
 * Package-private holder of named log fields that the data package fills field by field. Almost
 * every value is kept as a String, including values that BaseData stores as numbers, such as time
 * and numbers; network is an int and login a boolean. Because the class and its fields are
 * package-private, code in the same package can read the fields directly: every field has a
 * setter, but only appid and adurl also have getters. Field names follow a lowercase and
 * underscore style, such as sessionid, displayname and play_hd_times, that differs from BaseData's
 * names.
 */
package com.youku.analytics.data;

class OtherLog {
	String pid;
	String guid;
	String gdid;
	String ouid;
	String vdid;
	String appname;
	String appver;
	String brand;
	String btype;
	String os;
	String osver;
	String sdkver;
	String wt;
	String ht;
	String imei;
	String imsi;
	String deviceid;
	String ndeviceid;
	String uuid;
	String mac;
	String hext;
	/**
	 * An int here, while BaseData keeps network as a String and holds the 0/1 connection flag in a
	 * separate int networkState.
	 */
	int network;
	String operator;
	String longitude;
	String latitude;
	String userid;
	String username;
	/**
	 * numbers and time are Strings here, whereas BaseData holds them as int and long, so any
	 * conversion between the two happens outside this class.
	 */
	String numbers;
	String target;
	String name;
	String time;
	String type;
	/**
	 * Spelled sessionid, unlike BaseData's sessionId.
	 */
	String sessionid;
	/**
	 * The only boolean field; it is false until setLogin is called.
	 */
	boolean login;
	String page;
	String referpage;
	String playsid;
	String vid;
	String playtype;
	String playcode;
	String duration;
	String complete;
	/**
	 * The playback counters and durations that follow are also kept as text and stay null until
	 * their setters run.
	 */
	String adv_before_duration;
	String before_duration;
	String video_time;
	String play_load_events;
	String play_rates;
	String play_sd_times;
	String play_sd_duration;
	String play_hd_times;
	String play_hd_duration;
	String play_hd2_times;
	String play_hd2_duration;
	String sid;
	String ctype;
	String ev;
	String tk;
	String oip;
	String bext;
	String idfa;
	String channelid;
	String playlistid;
	String showid;
	String showchannelid;
	String currentformat;
	String startplaytime;
	String continueplay;
	String isfull;
	String lang;
	String play_experience;
	
	//ip
	String ip;
	
	/**
	 * date_type, resp_code, rguid and ip share their names with BaseData fields, while
	 * displayname, errorver and errorinfo differ from BaseData's displayName, errorAppVersion and
	 * errorInfo.
	 */
	String date_type;
	
	// http response code
	String resp_code;
	
	String refercode;
	String rguid;
	String displayname;
	
	// for error event
	String errorver;
	String errorinfo;
	
	//for Key Value
	String appid;
	
	/**
	 * appid and adurl are the only fields that have getters as well as setters.
	 */
	String	adurl;

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public void setGdid(String gdid) {
		this.gdid = gdid;
	}

	public void setOuid(String ouid) {
		this.ouid = ouid;
	}

	public void setVdid(String vdid) {
		this.vdid = vdid;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public void setAppver(String appver) {
		this.appver = appver;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setBtype(String btype) {
		this.btype = btype;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setOsver(String osver) {
		this.osver = osver;
	}

	public void setSdkver(String sdkver) {
		this.sdkver = sdkver;
	}

	public void setWt(String wt) {
		this.wt = wt;
	}

	public void setHt(String ht) {
		this.ht = ht;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public void setNdeviceid(String ndeviceid) {
		this.ndeviceid = ndeviceid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setHext(String hext) {
		this.hext = hext;
	}

	/**
	 * Takes an int, the only numeric setter in the class.
	 */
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

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setNumbers(String numbers) {
		this.numbers = numbers;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	/**
	 * The only setter that takes a boolean; without it login stays false.
	 */
	public void setLogin(boolean login) {
		this.login = login;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setReferpage(String referpage) {
		this.referpage = referpage;
	}

	public void setPlaysid(String playsid) {
		this.playsid = playsid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public void setPlaytype(String playtype) {
		this.playtype = playtype;
	}

	public void setPlaycode(String playcode) {
		this.playcode = playcode;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setComplete(String complete) {
		this.complete = complete;
	}

	public void setAdv_before_duration(String adv_before_duration) {
		this.adv_before_duration = adv_before_duration;
	}

	public void setBefore_duration(String before_duration) {
		this.before_duration = before_duration;
	}

	public void setVideo_time(String video_time) {
		this.video_time = video_time;
	}

	public void setPlay_load_events(String play_load_events) {
		this.play_load_events = play_load_events;
	}

	public void setPlay_rates(String play_rates) {
		this.play_rates = play_rates;
	}

	public void setPlay_sd_times(String play_sd_times) {
		this.play_sd_times = play_sd_times;
	}

	public void setPlay_sd_duration(String play_sd_duration) {
		this.play_sd_duration = play_sd_duration;
	}

	public void setPlay_hd_times(String play_hd_times) {
		this.play_hd_times = play_hd_times;
	}

	public void setPlay_hd_duration(String play_hd_duration) {
		this.play_hd_duration = play_hd_duration;
	}

	public void setPlay_hd2_times(String play_hd2_times) {
		this.play_hd2_times = play_hd2_times;
	}

	public void setPlay_hd2_duration(String play_hd2_duration) {
		this.play_hd2_duration = play_hd2_duration;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

	public void setEv(String ev) {
		this.ev = ev;
	}

	public void setTk(String tk) {
		this.tk = tk;
	}

	public void setOip(String oip) {
		this.oip = oip;
	}

	public void setBext(String bext) {
		this.bext = bext;
	}

	public void setIdfa(String idfa) {
		this.idfa = idfa;
	}

	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}

	public void setPlaylistid(String playlistid) {
		this.playlistid = playlistid;
	}

	public void setShowid(String showid) {
		this.showid = showid;
	}

	public void setShowchannelid(String showchannelid) {
		this.showchannelid = showchannelid;
	}
	
	public void setCurrentformat(String currentformat) {
		this.currentformat = currentformat;
	}

	public void setStartplaytime(String startplaytime) {
		this.startplaytime = startplaytime;
	}

	public void setContinueplay(String continueplay) {
		this.continueplay = continueplay;
	}

	public void setIsfull(String isfull) {
		this.isfull = isfull;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public void setPlay_experience(String play_experience) {
		this.play_experience = play_experience;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}
	
	public void setDate_type(String date_type) {
		this.date_type = date_type;
	}

	public void setResp_code(String resp_code) {
		this.resp_code = resp_code;
	}

	public void setRefercode(String refercode) {
		this.refercode = refercode;
	}

	public void setRguid(String rguid) {
		this.rguid = rguid;
	}

	public void setDisplayname(String displayname) {
		this.displayname = displayname;
	}

	public void setErrorver(String errorver) {
		this.errorver = errorver;
	}

	public void setErrorinfo(String errorinfo) {
		this.errorinfo = errorinfo;
	}

	/**
	 * Returns null until setAppid is called; the other fields have no getter and are read directly
	 * within the package.
	 */
	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getAdurl() {
		return adurl;
	}

	public void setAdurl(String adurl) {
		this.adurl = adurl;
	}
}
