package com.youku.analytics.utils;

public class Config {

    public static boolean isInitSuccessful = false;
    public static boolean isSdkinitial = false;

    // 定义action名称
    public static final String ACTION_RESUME = "A1005";
    public static final String ACTION_PAUSE = "A1006";

    public static final String ACTION_PLAY_REQUEST = "A2001";
    public static final String ACTION_PLAY_START = "A2002";
    public static final String ACTION_PLAY_PAUSE = "A2003";
    public static final String ACTION_PLAY_CONTINUE = "A2004";
    public static final String ACTION_PLAY_END = "A2005";
    public static final String ACTION_ADPLAY_START = "A2006";
    public static final String ACTION_ADPLAY_END = "A2007";
    public static final String ACTION_PLAY_HEART = "A2008";
    public static final String ACTION_CUSTOM_EVENT = "A3";

    public static final String ACTION_ERROR = "A02";
    public static final String ACTION_PLAYER = "A4";
    public static final String ACTION_PAGE_CLICK = "A5";

    public static final String HEADER = "h";
    public static final String BODY = "b";
    public static final String ACTION = "a";
    public static final String PID = "p";
    public static final String GUID = "g1";
    public static final String GDID = "g2";
    public static final String APPNAME = "a1";
    public static final String APPVER = "a2";


    public static final String BRAND = "b1";
    public static final String BTYPE = "b2";

    public static final String OS = "o1";
    public static final String OSVER = "o2";
    public static final String SDKVER = "s";
    public static final String WT = "w";
    public static final String HT = "h";

    public static final String IMEI = "i1";
    public static final String IMSI = "i2";
    public static final String UUID = "u";
    public static final String MAC = "m";

    public static final String DISPLAYNAME = "a3";
    public static final String RGUID = "n3";
    public static final String NUMBER = "n2";

    public static final String TYPE = "t1";
    public static final String TIME = "t2";
    public static final String LOGIN = "l";

    public static final String NETWORK = "n1";
    public static final String OPERATOR = "o";

    public static final String USERID = "u1";
    public static final String SESSION = "s1";

    public static final String HEADSET = "hs";
    public static final String PAGE = "p1";

    public static final String REFERCODE = "rc1";

    public static final String PLAYSID = "s2";
    public static final String VID = "v";

    public static final String PLAYTYPE = "p2";
    public static final String PLAYCODE = "p3";
    public static final String COMPLETE = "c1";
    public static final String ADURL = "u2";

    public static final String REFER_PAGE = "rp1";

    public static final String ADV_BEFORE_DURATION = "ad";
    public static final String BEFORE_DURATION = "bd";

    public static final String VIDEO_TIME = "v1";
    public static final String DURATION = "d1";
    public static final String PLAY_LOAD_EVENTS = "pe";
    public static final String PLAY_RATES = "pr";

    public static final String PLAY_SD_TIMES = "pt1";
    public static final String PLAY_SD_DURATION = "pd1";

    public static final String PLAY_HD_TIMES = "pt2";
    public static final String PLAY_HD_DURATION = "pd2";

    public static final String PLAY_HD2_TIMES = "pt3";
    public static final String PLAY_HD2_DURATION = "pd3";

    public static final String SID = "s3";
    public static final String CTYPE = "ct1";
    public static final String EV = "ev1";
    public static final String TOKEN = "tk1";
    public static final String OIP = "oip1";

    public static final String FULL = "fu";
    public static final String CONTINUE_PLAY = "cp";
    public static final String CURRENT_FORMAT = "cf";
    public static final String START_PLAY_TIME = "st";
    public static final String CURRENT_PLAY_TIME = "ct";
    public static final String VIDEO_OWNER = "v2";
    public static final String REPLAY = "rp";
    //track CHANNEL
    public static final String CHANNEL_ID = "c2";
    public static final String S_CHANNEL_ID = "sc2";
    public static final String PLAYLIST_ID = "p4";
    public static final String PLAYLIST_CHANNEL_ID = "p5";
    public static final String S_PLAYLIST_CHANNEL_ID = "sp5";
    public static final String SHOW_ID = "s4";
    public static final String SHOW_CHANNEL_ID = "s5";
    public static final String S_SHOW_CHANNEL_ID = "ss5";

    public static final String LANGUAGE = "ln";
    public static final String SCREEN_STATE = "ss";

    public static final String ISVIP = "iv";
    public static final String PAY_STATE = "ps1";
    public static final String PLAY_STATE = "ps2";
    public static final String COPYRIGHT = "cr";
    public static final String TAILER = "tr";
    public static final String PLAY_EXPERIENCE = "px";
    public static final String P2PVERSION = "pv1";
    public static final String ISP2P = "ip1";

    //PortraitPlayerAction
    public static final String EVENT = "e2";
    public static final String PLAYGESTURES = "pg";
    public static final String ACTIONBEGIN = "ab";
    public static final String ACTIONEND = "ae";

    public static final String FREE_TIME = "ft1";
    public static final String AUTOPLAY = "ap";
    public static final String CURRENT_LOAD_BYTE = "clb";//缓存大小

    public static final String STR_FOR_EXTMAP = "sfe";//扩展字段用

    public static final String NAME = "n3";

    public static final String EVENTPAGE = "p2";


    public static final String TARGET = "t3";
    public static final String EXTEND = "e";

    public static final String TITLE = "errorname";
    public static final String CONTENT = "errorinfo";
    public static final String INFO = "i";


    public static final String EVER = "e1";


    public static final String LATITUDE = "la";
    public static final String LONGITUDE = "lo";


    public static String userAgent = "";

    /**
     * 支持options配置
     */
    public static final String YOUKU_APPNAME = "UNION_APPNAME";
    public static final String YOUKU_PID = "UNION_PID";

    public static final String YOUKU_ISINSTANTSEND = "UNION_ISINSTANTSEND";
    public static final String YOUKU_ISLOADSEND = "UNION_ISLOADSEND";
    public static final String YOUKU_ISTESTMODE = "UNION_ISTESTMODE";
    public static final String YOUKU_ISDEBUGEMODE = "UNION_ISDEBUGEMODE";
    public static final String YOUKU_ISTRACKLOCATION = "UNION_ISTRACKLOCATION";
    public static final String YOUKU_SESSIONINTERVAL = "UNION_SESSIONINTERVAL";
    public static final String YOUKU_SENDINTERVAL = "UNION_SENDINTERVAL";
    public static final String YOUKU_SENDBUFFER = "UNION_SENDBUFFER";
    public static final String YOUKU_SENDLIMIT = "UNION_SENDLIMIT";

    public static String appid = "";
    public static String pid = "";
    public static boolean isInstantSend = false;
    public static boolean isLoadSend = false;
    public static boolean isTestMode = false;
    public static boolean isDebugMode = false;
    public static boolean isTest = false;
    public static boolean isTrackLocation = true;
    public static long sessionInterval = 10 * 60 * 1000;
    public static long sendInterval = 5 * 60 * 1000;
    public static int sendBuffer = 500;
    public static int sendMax = 100;
    public static int sendLimit = 50;

    public static int maxSendRetryCount = 2;
    public static int maxWriteRetryCount = 2;

    public static long durationTimeOut = 30 * 60 * 1000;
    public static int mergeBuffer = 20;
    public static long mergeTimeOut = 30 * 60 * 1000;
    public static long scanInterval = 1 * 1000;
    public static long saveInterval = 5 * 60 * 1000;

    public static String guid;
    public static String gdid;
    public static String appname = "";
    public static String appver;
    public static String brand;
    public static String btype;

    public static String os = "Android";
    public static String osver;
    public static String sdkver = "";

    public static int wt;
    public static int ht;

    public static String imei;
    public static String imsi;
    public static String uuid;
    public static String mac;
    public static String displayName;
    public static String rguid;

    public static String userid = "";
    public static boolean login = false;

    public static String sessionId;
    public static String ip = "";
    public static String clientTimeZone;
    public static String wifiName;

    public static String locationProvider = "";


    /**
     * 优酷手机版
     */
    public static final String YoukuPhoneAppid = "YOUKU_PHONE_APPID";
    /**
     * 优酷平板
     */
    public static final String YoukuPadAppid = "YOUKU_PAD_APPID";
    /**
     * 优酷智能电视
     */
    public static final String YoukuTVAppid = "YOUKU_TV_APPID";


    /**
     * 手机 Tudou2
     */
    public static final String TudouPhoneAppid = "TUDOU_PHONE_APPID";
    /**
     * 平板Tudou HD2
     */
    public static final String TudouPadAppid = "TUDOU_PAD_APPID";
    /**
     * 智能电视
     */
    public static final String TudouTVAppid = "TUDOU_TV_APPID";

    /**
     * 手机 Soku
     */
    public static final String SokuPhoneAppid = "SOKU_PHONE_APPID";
    /**
     * 平板 Soku HD
     */
    public static final String SokuPadAppid = "SOKU_PAD_APPID";
    /**
     * 手机 Paike
     */
    public static final String PaikePhoneAppid = "PAIKE_PHONE_APPID";

    /**
     * ICBN
     */
    public static final String IcbnTVAppid = "ICBN_TV_APPID";

    /**
     * 优酷APP appid
     */
    public static final String YoukuPhonePushAppid = "YOUKU_PHONE_PUSH_APPID";
    public static final String YoukuPhoneAcceleraterAppid = "YOUKU_PHONE_ACCELERATER_APPID";
    public static final String YoukuPhoneGameCenterDownloadAppid = "YOUKU_PHONE_GAMECENTER_DOWNLOAD_APPID";
    public static final String YoukuPhoneDownloadAppid = "YOUKU_PHONE_DOWNLOAD_APPID";
    public static final String YoukuPhoneSoUpgradeAppid = "YOUKU_PHONE_SOUPGRADE_APPID";
    public static final String YoukuPadPushAppid = "YOUKU_PAD_PUSH_APPID";
    public static final String YoukuPadAcceleraterAppid = "YOUKU_PAD_ACCELERATER_APPID";
    public static final String YoukuPadGameCenterDownloadAppid = "YOUKU_PAD_GAMECENTER_DOWNLOAD_APPID";
    public static final String YoukuPadDownloadAppid = "YOUKU_PAD_DOWNLOAD_APPID";
    public static final String YoukuPadSoUpgradeAppid = "YOUKU_PAD_SOUPGRADE_APPID";
    public static final String TudouPhoneDownloadAppid = "TUDOU_PHONE_DOWNLOAD_APPID";
    public static final String TudouPadDownloadAppid = "TUDOU_PAD_DOWNLOAD_APPID";

    /**
     * Acfun
     */
    public static final String AcfunPhoneAppid = "ACFUN_PHONE_APPID";
    public static final String AcfunPadAppid = "ACFUN_PAD_APPID";

    /**
     * Wanhuo
     */
    public static final String WanhuoPhoneAppid = "WANHUO_PHONE_APPID";
    public static final String WanhuoPadAppid = "WANHUO_PAD_APPID";

    public static final String YoukuPhoneAppname = "com.youku.phone";
    public static final String YoukuPadAppname = "com.youku.phone HD";
    public static final String YoukuTVAppname = "Youku SmartTV";

    public static final String TudouPhoneAppname = "Tudou";
    public static final String TudouPadAppname = "Tudou HD";
    public static final String TudouTVAppname = "Tudou SmartTV";
    public static final String SokuPhoneAppname = "Soku";
    public static final String SokuPadAppname = "Soku HD";
    public static final String PaikePhoneAppname = "Paike";
    public static final String IcbnTVAppname = "ICBN SmartTV";

    /**
     * 优酷APP appname
     */
    public static final String YoukuPhonePushAppname = "com.push.Youku_PushService";
    public static final String YoukuPhoneAcceleraterAppname = "com.youku.phone:accelerater";
    public static final String YoukuPhoneGameCenterDownloadAppname = "com.youku.phone:GameCenterDownloadService";
    public static final String YoukuPhoneDownloadAppname = "com.youku.phone:download";
    public static final String YoukuPhoneSoUpgradeAppname = "com.youku.phone:SoUpgradeService";
    public static final String YoukuPadPushAppname = "com.push.Youku_PushService HD";
    public static final String YoukuPadAcceleraterAppname = "com.youku.phone:accelerater HD";
    public static final String YoukuPadGameCenterDownloadAppname = "com.youku.phone:GameCenterDownloadService HD";
    public static final String YoukuPadDownloadAppname = "com.youku.phone:download HD";
    public static final String YoukuPadSoUpgradeAppname = "com.youku.phone:SoUpgradeService HD";
    public static final String TudouPhoneDownloadAppname = "Tudou Download";
    public static final String TudouPadDownloadAppname = "Tudou HD Download";

    /**
     * Acfun
     */
    public static final String AcfunPhoneAppname = "Acfun";
    public static final String AcfunPadAppname = "Acfun HD";

    /**
     * Wanhuo
     */
    public static final String WanhuoPhoneAppname = "Wanhuo";
    public static final String WanhuoPadAppname = "Wanhuo HD";

    public static final String msdkyavvlog = "msdkyavvlog";
    public static final String msdkyatslog = "msdkyatslog";
    public static final String msdkyaplayer = "msdkyaplayer";

    /*YK TVBOX视频播放日志*/
    public static final String msdkytvvlog = "msdkytvvlog";
    public static final String msdkyttslog = "msdkyttslog";

    /*TD TVBOX视频播放日志*/
    public static final String msdktavvlog = "msdktavvlog";
    public static final String msdktatslog = "msdktatslog";
    public static final String msdkttvvlog = "msdkttvvlog";
    public static final String msdktttslog = "msdktttslog";

    public static final String msdksavvlog = "msdksavvlog";
    public static final String msdksatslog = "msdksatslog";
    public static final String msdksaplayer = "msdksaplayer";


    public static final String msdkypvvlog = "msdkypvvlog";
    public static final String msdkyptslog = "msdkyptslog";

    public static final String msdkitvvlog = "msdkitvvlog";
    public static final String msdkittslog = "msdkittslog";


    public static final String msdkavvlog = "msdkavvlog";
    public static final String msdkatslog = "msdkatslog";
    public static final String msdkwavvlog = "msdkwavvlog";
    public static final String msdkwatslog = "msdkwatslog";
    public static final String msdkotherlog = "msdkotherlog";


    public static final String split_t = "\t";
    public static final String split_n = "\n";
    public static final String split_And = "&";
    public static final String split_2 = "\u0002";

    public static final String latestSdkver = "2.3";


    public enum enumForMergeMethod {
        COUNT,
        SUM,
        CONCAT,
        COVER
    }


    /**
     * 上传数据地址
     */
    //正式地址
    public static final String OFFICIAL_URL = "https://sdk.analytics.example/sdk/data.json";

    //测试地址
    public static final String TEST_URL = "https://test.sdk.analytics.example/sdk/data.json";



    /**
     * 下面是一些文件相关的信息
     */
    public static final String EVENT_CACHE_LOG = "YoukuAnalytics_Event_Cache.txt";
    public static final String SEND_CACHE_LOG = "YoukuAnalytics_Send_Cache.txt";
    public static final String SEND_SUCCEED_LOG = "YoukuAnalytics_Send_Successful.txt";
    public static final String SEND_FAILED_LOG = "YoukuAnalytics_Send_Failed.txt";


    public static final String LOCAL_SAVED_LOG = "YoukuAnalytics_Save.txt";
    public static final String BEFOR_REMOVED_LOG = "YoukuAnalytics_Before_Remove.txt";
    public static final String REMOVED_LOG = "YoukuAnalytics_Remove.txt";


    public static final String STATUS_CODE = "YoukuAnalytics_StatusCode.txt";


    public static boolean isHeart = false;//是否自定义心跳时间
    public static long heartInterval = 60000;//默认1分钟 自定义心跳时间 毫秒为单位

}
