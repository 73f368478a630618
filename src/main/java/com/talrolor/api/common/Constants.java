/*
 * Holds the API path fragments that are appended to the active server address, the candidate
 * server and web addresses for each environment, and assorted numeric codes. During class
 * initialization isDeBug is read first, then the static block picks BASE_URL and H5_URL from the
 * cached environment ordinal. Only after that are the share and page addresses built from H5_URL.
 * switchNetEnvi only saves a new ordinal and logs out; nothing here is recomputed, so the new
 * choice applies the next time the class is initialized.
 */
package com.talrolor.api.common;

import com.talrolor.utils.AppCacheHolder;
import com.talrolor.utils.LoginUtil;
import com.talrolor.xxtt.sdkclass.XXTTInitManageClass;

/**
 * Constants用来广泛的管理整个应用程序的静态常量变量
 */
public class Constants {

    /* 服务器版本控制 */
    public static final String COMMON_VERSION = "common/upgrade";
    /**
     * 是否为调试模式
     */
    public static final boolean isDeBug = XXTTInitManageClass.getXXTTNeedI().isDebug();


    public static final boolean isSDK = true;

    /**
     * 马甲包配置
     */
    public static ConstantEnums.MaJiaConfiguration MJ = ConstantEnums.MaJiaConfiguration.XueXiTT;


        /* 接口URL */
    public static final String APP = "app";

    /**
     * 正式服地址
     */
    public static final String ONLINE_BASE_URL = "https://app.main.example/";
    public static final String ONLINE_H5_URL = "http://www.main.example/";

    /**
     * 测试服务器地址
     */
    public static final String TEST_BASE_URL = "https://172.25.16.19:10329/";
    public static final String TEST_H5_URL = "http://test-web.alt.example/";

    /**
     * 开发服务器
     */
    public static final String DEV_BASE_URL = "http://dev-app.alt.example/";
    public static final String DEV_H5_URL = "http://dev-web.alt.example/";

    /**
     * beta服务器地址
     */
    public static final String BETA_BASE_URL = "https://beta-app.main.example/";
    public static final String BETA_H5_URL = "http://beta-www.main.example/";

    /***
     * 当前 服务器地址
     */
    public static String BASE_URL;
    /**
     * Assigned, together with BASE_URL, only in the static block below, once per class
     * initialization. switchNetEnvi never reassigns either field.
     */
    public static String H5_URL;

    static {

        // The cached value is read even in release builds but is used only when debugging.
        int netEnv = AppCacheHolder.getIntValue(ConstantKey.NET_ENVIRONMENT);
        // isDeBug is declared above this block, so it is already set here; declared below, it
        // would still read false. Its value comes from XXTTInitManageClass.getXXTTNeedI(), and if
        // that returns null at this moment, initialization fails with a NullPointerException.
        if (Constants.isDeBug) {
            // The cached int is used as an ordinal: 2 selects TEST and its two addresses, and 0
            // (ONLINE) reaches the default branch. A value outside 0 to 3 makes the array index
            // throw, which fails initialization of the whole class.
            switch (ConstantEnums.NetEnvironment.values()[netEnv]) {
                case DEV:
                    BASE_URL = DEV_BASE_URL;
                    H5_URL = DEV_H5_URL;
                    break;
                case TEST:
                    BASE_URL = TEST_BASE_URL;
                    H5_URL = TEST_H5_URL;
                    break;
                case BETA:
                    BASE_URL = BETA_BASE_URL;
                    H5_URL = BETA_H5_URL;
                    break;
                default:
                    BASE_URL = ONLINE_BASE_URL;
                    H5_URL = ONLINE_H5_URL;
                    break;
            }
        } else {
            // Release builds use the online addresses whatever environment was cached.
            BASE_URL = ONLINE_BASE_URL;
            H5_URL = ONLINE_H5_URL;
        }
    }

    /**
     * Does nothing outside debug mode or when the requested environment is already stored;
     * otherwise it saves the new ordinal and runs the two LoginUtil logout calls. BASE_URL, H5_URL
     * and the share addresses keep their current values until the class is initialized again.
     */
    public static void switchNetEnvi(ConstantEnums.NetEnvironment environment) {
        if (Constants.isDeBug) {
            int oldValue = AppCacheHolder.getIntValue(ConstantKey.NET_ENVIRONMENT);
            // Comparing ordinals keeps the user logged in when the same environment is chosen
            // again.
            if (oldValue != environment.ordinal()) {
                AppCacheHolder.baseSaveKeyValue(ConstantKey.NET_ENVIRONMENT, environment.ordinal());
                //切换环境，退出登录
                LoginUtil.logout();
                LoginUtil.logoutSuccessdata();
            }
        }
    }

    /**
     * 登录
     */
    public static final String LOGIN = "login";

    /**
     * 关联GSX 登录接口
     */
    public static final String LOGINFROMGSX = "loginFromGSX";

    /**
     * 第三方登录
     */
    public static final String WX_LOGIN = "loginByWeixin";
    public static final String QQ_LOGIN = "loginByQQ";
    public static final String WEIBO_LOGIN = "loginByWeibo";

    /**
     * 网络连接异常提示
     */
    public static final String ERROR_INFO_NO_INTERNET = "网络连接异常";

    public static final String STUDY_SUBSCRIBE_MODEL = "SubscribeModel";

    /**
     * 搜索地址
     */
    public static final String SEARCH = "search";

    public static final int ARTICLE_DB_VERSION = 1;
    public static final String ARTICLE_DB_NAME = "article_table";

    public static final String ITEM_ARTICLE_DB_NAME = "itemarticle_table";

    public static final String SINGLE_PIC_DB_NAME = "singlepic_table";

    public static final String TOPIC_DB_NAME = "topic_table";


    public static final String FEED_OPTIMIZE_DB_NAME = "feedoptimize_table";

    public static final String COLLECTION_ARTICLE_JSON = "collectionArticlesJson";
    public static final String SUCCESS = "success";

    public static final String FAILED = "failed";


    public static final String USER_PHONE = "user/phone";

    public static final String BIND_PHONE_BEFORE = "user/bind/phone/before";


    public static final String USER_BIND_PHONE = "user/bind/phoneNo";

    /**
     * 条目类型
     */
    public static final int ITEM_TYPE_ARTICLE = 1;
    public static final int ITEM_TYPE_VIDEO = 2;
    public static final int ITEM_TYPE_TOPIC = 3;
    public static final int ITEM_TYPE_ALBUM = 4;
    public static final int ITEM_TYPE_SINGLE_PIC = 5;

    /**
     * Item序列大小
     */
    public static final int ITEM_SIZE = 6;


    /**
     * 网络请求大小
     */
    public static final int SIZE = 20;

    /**
     * 搜索类型
     */
    public static final int SEARCH_MIX = 0;
    public static final int SEARCH_ARTICLE = 1;
    public static final int SEARCH_VIDEO = 2;
    public static final int SEARCH_TOPIC = 3;

    /**
     * 搜索整合关键词推荐
     */
    public static final String SEARCH_REC = "search/rec";
    /**
     * 下拉或更多动作
     */
    public static final int UP_REFRESH = 1;
    public static final int DOWN_REFRESH = 2;
    public static final int THIS_REFRESH = 3;

    public static final int UNLOGIN = 200010;//登陆失效
    public static final int REPET_SUBSCRIBE = 220001;//大类下的标签重复关注
    public static final int NEW_HOME_FIRST = 0;

    /* 底部标签 */
    public static final int TAB_HOME = 23;
    public static final int TAB_VIDEO = 24;
    public static final int TAB_FOUND = 25;
    public static final int TAB_MY = 26;

    public static final int CLOSE_DETAIL_ACTIVITY = 253;

    public static final String FEED_LIST = "topic/ugc/feed";

    /**
     * 第三方绑定
     */
    public static final String BIND_INFO = "third/bindInfo";
    public static final String WX_BIND = "third/bindWeixin";
    public static final String QQ_BIND = "third/bindQQ";
    public static final String WEIBO_BIND = "third/bindWeibo";
    public static final String WX_UNBIND = "third/unbindWeixin";
    public static final String QQ_UNBIND = "third/unbindQQ";
    public static final String WEIBO_UNBIND = "third/unbindWeibo";

    /**
     * 话题分享
     */
    public static final String SHARE_ADD = "topic/ugc/share/add";

    //删除消息
    public static final String DEL_SYS_MESSAGE = "message/del";

    /* 推送 */
    public static final String PUSH_BIND = "message/push/bind";
    public static final String PUSH_UN_BIND = "message/push/unBind";

    public static final String UPLOAD_IMG = "upload/img";
    /**
     * 分享拼接需要的路径
     */
    public static String ARTICLE_SHARE = H5_URL + "feed/sharearticle?itemId=";
    /**
     * These addresses are built once. Static initializers run in textual order, so the static
     * block above has already set H5_URL; moving that block below these fields would bake in the
     * text null instead. With online servers, VIDEO_SHARE is ONLINE_H5_URL followed by
     * videoset/share?id=, ready for an id to be appended.
     */
    public static String VIDEO_SHARE = H5_URL + "videoset/share?id=";
    public static String TOPIC_SHARE = H5_URL + "feed/sharetopic?itemId=";
    public static String COMMENT_SHARE = H5_URL + "feed/sharecomment?commentId=";
    public static String SINGKLE_PIC_SHARE = H5_URL + "feed/sharesinglepic?itemId=";

    public static final String ALLOW_MOBIL_DOWNLOAD = "ALLOW_MOBIL_DOWNLOAD";
    public static final String HOME_POSITION = "HomeFragmentPosition";
    public static final String OFFLINE_DEFINITION = "OFFLINE_DEFINITION";
    /**
     * Built from H5_URL the same one-time way as the share addresses, so a later environment
     * switch does not change them.
     */
    public static String BRIEF = H5_URL + "views/brief.html";
    public static String AGREEMMENT = H5_URL + "app/agreement.html";
    public static String REDENV_WECHAT_SHARE = "http://www.alt.example/redenv/grab?userId=";

    public static final String APP_LOGO = "http://img.cdn.example/logo/logo_1.png";
    public static final String FORGET = "forget";
    public static final String FEED_REC = "feed/rec";

    /**
     * 文件路径常量
     */
    // 播放时文件夹保存路径
    public static final String DIR_VIDEO_DIRECTORY = "/v/";
    // 播放时外部文件存储路径
    public static final String DIR_EXTERNAL_DIRECTORY = "/ZhiXue";
    // 播放时沙盒文件存储路径
    public static final String DIR_SANDBOX_DIRECTORY = "/Android/data/%s/files";

    /* [视频] 相关 模块 */
    // 视频：专题分类、推荐列表、上下拉（新）
    public static final String VIDEO_CLASSIFY = "channel/classify";
    public static final String VIDEO_LIST = "video/list";
    public static final String VIDEO_EEC = "video/rec";
    // 视频： 列表、 全屏上下滑（新）
    public static final String VIDEO_URL = "video/getUrl";
    public static final String VIDEO_GETURL = "video/getUrl";
    public static final String VIDEO_LISTV2 = "video/listV2";
    public static final String VIDEO_DETAIL = "video/detail";
    public static final String VIDEO_DETAILV2 = "video/detailV2";
    public static final String VIDEO_EEC_MORE = "video/rec/more";
    public static final String VIDEO_BANNER = "video/banner";


    /**
     * 评论列表返回 标记列表所需数据类型
     */
    public static final int COMMENT_LIST_TYPE = 0;
    public static final int COMMENT_DETAIL_TYPE = 1;


    public static final int UNCOLLECT_TYPE = 2;
    public static final int COLLECT_TYPE = 1;
    /**
     * The negative ids here and below (-22, -23, -25, -26, -27, -33) differ from each other and
     * from ERROR_CODE (-1), so a comparison against any one of them matches only that id.
     */
    public static final int RECOMMEND_CHANNEL = -23;
    public static final int ERROR_CODE = -1;
    public static final int MORE_CHANNEL_ID = -33;

    public static final int SUB_CHANNEL_ID = -22;

    /* 评论类型 */
    public final static int COMMENT_TYPE_ORGINAL = 1;
    public final static int COMMENT_TYPE_REPLY = 2;
    public static final int REMOVE_HISTORY_ITEM = -25;
    public static final int DEL_COLLART = -27;

    /* 各模块点击事件操作标示位 type 枚举值*/
    public static final int TYPE_ARTICLE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_TOPIC = 3;
    public static final int TYPE_COMMENT_LIST = 4;
    /**
     * Shares the value 4 with TYPE_COMMENT_LIST, so the two cannot be told apart by value, and a
     * single switch cannot list both as case labels.
     */
    public static final int TYPE_UGC_FEED = 4;
    public static final int TYPE_COMMENT = 5;
    public static final int TYPE_ACTIVITY = 6;
    public static final int TYPE_SINGLE_PIC = 7;
    public static final int OUT_USER = -26;
    public static final String TOPIC_LIST = "topic/list";
    public static final String TOPIC_ADD = "topic/ugc/add";
    public static final String TOPIC_FEED_DEL = "topic/ugc/del";
    public static final String UGC_DETAIL = "topic/ugc/detail";
    public static final String TOPIC_SPECIAL = "topic/special";
    public static final String FEED_STICK = "feed/stick";
    public static final String FEED_STICK_BLOCK = "feed/stick/block";
    public static final String FEED_DETAIL_MORE = "feed/detail/more";
    public static final String FEED_GSX_REC = "feed/gsx/rec";
    public static final String FEED_LIST_REC_XXTT = "feed/list/rec";
    public static final String FEED_LIST_XXTT = "feed/list";
    public static final String CLASSIFY_ALL = "classify/all";
    public static final String CHANNEL_ALL = "channel/all";
    public static final String CHANNEL_MY_ADD = "channel/my/add";
    public static final String CHANNEL_MY_DEL = "channel/my/del";
    public static final String CHANNEL_MY_REORDER = "channel/my/reorder";
    public static final String CHANNEL_MY_REC = "channel/my/rec";
    public static final String CHANNEL_MY_SUBSCRIBED = "channel/my/subscribed";

    /*频道*/
    public static final String COURSE_CHANNEL = "course/channel";
    public static final String COURSE_LIST = "course/list";
    public static final String COURSE_ADD = "course/add";
    public static final String COURSE_DEL = "course/del";


    /*频道 栏目*/
    public static final String CLASSIFY_CUSTOMIZATION_LIST = "classify/customization/list";
    public static final String CLASSIFY_CUSTOMIZATION_ADD = "classify/customization/add";

    /*小喜号*/
    public static final String XXH_ARTICLE_URL = "/app/feedDetail.html?id=";
    public static final String XXH_UNSUBSCRIBE = "xxh/unSubscribe"; //取消关注小喜号
    public static final String XXH_SUBSCRIBE = "xxh/subscribe"; //关注小喜号
    public static final String XXH_SUBSCRIBE_LIST = "xxh/subscribe/list";//查询关注小喜号列表
    public static final String XXH_SUBSCRIBE_DETAIL = "xxh/detail";//关注小喜号详情，包含用户关注情况
    public static final String XXH_SUBSCRIBE_UPDATE = "xxh/subscribe/update";//关注小喜号时间更新


    public static final String XXH_MAP_CHECKPHONE = "mp/checkPhone";
    public static final String XXH_MAP_SOURCE_INFO = "mp/source/info";
    public static final String XXH_MAP_LIST = "mp/xxh/list";
    public static final String XXH_MAP_CHANNEL_FIRST = "mp/channel/first";
    public static final String XXH_MAP_DATA = "mp/xxh/data";
    public static final String XXH_MAP_CREATE = "mp/xxh/create";
    public static final String XXH_MAP_DRAFT_DELETE = "mp/xxh/draft/delete";

    public static final String XXH_LIST = "xxh/list";
    public static final String XXH_CHANNELS = "xxh/channels";//小喜号频道

    public static final String USER_COLLECTIONS = "user/collections";//用户收藏夹

    public static final String LOG_SHARE = "log/share";
    public static final String LOG_COLLECT = "log/collect";

    /* 反馈 评论 回复 举报 */
    public static final String FEED_REPORT = "feed/report";
    public static final String COMMON_REPORT_LIST = "common/report/list";
    public static final String COMMON_REPORT = "common/report";

    /* 收藏 */
    public static final String COLLECT = "favor/collect";
    public static final String FAVOR_UP = "favor/up";


    /* 反馈 */
    public static final String FEED_BACK = "user/feedback";

    /* 评论 */
    public static final String COMMENT_ADD = "comment/add";
    public static final String COMMENT_DELETE = "comment/delete";
    public static final String COMMENT_DETAIL = "comment/detail";
    public static final String COMMENT_LIST = "comment/list";
    /**
     * Same path as COMMON_REPORT, so both names reach the same report endpoint.
     */
    public static final String COMMENT_REPORT = "common/report";

    public static final String UNLIKE_ACTION = "feed/unlike/action";

    /**
     * A non-static inner class that holds only compile-time constants, so values are read as
     * Constants.Key.ID without an instance.
     */
    public class Key {
        public static final String ARRAY = "array";
        public static final String FLAG = "flag";
        public static final String ID = "id";
        public static final String INDEX = "index";
        public static final String LIST = "list";
        public static final String MESSAGE = "message";
        public static final String MODEL = "model";
        public static final String NUMBER = "number";
        public static final String RESULT = "result";
        public static final String SIZE = "size";
        public static final String TITLE = "title";
        public static final String TOTAL = "total";
    }

    /* 离线下载相关动作 */
    public class Action {
        /**
         * Each code is 268435456 (1 << 28) plus an offset: 1 through 9 here, then 16 through 19
         * from ACTION_OFFLINE_DOWNLOAD_START on.
         */
        public static final int ACTION_OFFLINE_DELETE_COURSE = 268435457;
        public static final int ACTION_OFFLINE_DELETE_VIDEO = 268435458;
        public static final int ACTION_OFFLINE_DOWNLOAD_ADD_TASK = 268435459;
        public static final int ACTION_OFFLINE_DOWNLOAD_DELETE_TASK = 268435460;
        public static final int ACTION_OFFLINE_DOWNLOAD_STATE_CHANGE = 268435461;
        public static final int ACTION_OFFLINE_DOWNLOAD_ALL_PAUSE = 268435462;
        public static final int ACTION_OFFLINE_DOWNLOAD_ALL_START = 268435463;
        public static final int ACTION_OFFLINE_DOWNLOAD_COMPLETE = 268435464;
        public static final int ACTION_OFFLINE_DOWNLOAD_STOP = 268435465;
        public static final int ACTION_OFFLINE_DOWNLOAD_START = 268435472;
        public static final int ACTION_OFFLINE_DOWNLOAD_PROGRESS = 268435473;
        public static final int ACTION_SETTING_UPDATE_MOBILE_DOWNLOAD = 268435474;
        public static final int ACTION_OFFLINE_FETCH_COURSE_DETAIL = 268435475;
    }

}
