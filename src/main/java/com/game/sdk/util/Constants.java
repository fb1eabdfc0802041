/*
 * Holds the SDK's shared values: version numbers, callback type codes, key strings, resource type
 * names, jump-link format templates and server endpoint URLs. Endpoint URLs come from static
 * methods that append a path to a mutable host field on every call. Reassigning
 * requestNetWorkMain, requestNetPutMain or WEBVIEWURL at runtime therefore changes every later URL
 * without touching callers. The host fields, KEFU_URL and the two storage paths are computed once,
 * when the class is first initialized. The final String templates are compile-time constants that
 * the compiler copies into the classes that use them, so a change to them needs those classes
 * recompiled.
 */
package com.game.sdk.util;

public class Constants {

    /**
     * SDK_VERSION_CODE is the numeric form suited to comparisons, while SDK_VERSION_NAME is the
     * display string; nothing here keeps the two in step.
     */
    public static final int SDK_VERSION_CODE = 5;
    public static final String SDK_VERSION_NAME = "1.0.4";

    public static final int ORIENTATION_LANDSPACE = 6;
    public static final int ORIENTATION_PORTRAIT = 7;
    public static final String YX_APP_KEY = "";
    public static final String REQUEST_PERMISSION = "request_permission";
    public static final int REQUEST_CODE_READ_PHONE_STATE = 24;
    public static final String PERMISSION_STATUS = "permission_status";

    public static final String PREFIX = "yiyuan_";
    public static final String PREFERENCE_CACHE_GUEST_ID = "preference_cache_guest_id";
    public static final String PREFERENCE_GUEST_ID = "preference_guest_id";

    // 回调类型-历史
    public static final int TYPE_CREATE_ROLE = 1;
    public static final int TYPE_SELECT_SERVER = 2;
    public static final int TYPE_ENTER_GAME = 3;
    public static final int TYPE_LEVEL_UP = 4;
    public static final int TYPE_EXIT_GAME =5;
    /**
     * Codes 6 to 8 continue the same sequence, giving eight distinct values from 1 to 8 with no
     * gaps; one int identifies each event, so a new event takes the next free number, 9.
     */
    public static final int TYPE_LOGIN_SUCCESS=6;
    public static final int TYPE_REGISTER_SUCCESS=7;//注册成功
    public static final int TYPE_INIT_SUCCESS=8;//初始化成功


    public static final String CHANNEL = "channel";
    public static final String FLOAT_TIME = "float_time";
    public static final String APK_CHANNEL = "apk_channel";
    /**
     * PREFIX is a compile-time constant, so CONFIG folds to "yiyuan_config" and POPUP to
     * "yiyuan_popup"; Chan_INFO builds its value without PREFIX and folds to "sdk_chan_info", so
     * changing PREFIX leaves it untouched.
     */
    public static final String CONFIG = PREFIX + "config";
    public static final String Chan_INFO = "sdk_" + "chan_info";
    public static final String POPUP = PREFIX + "popup";

    /**
     * WEBVIEWURL is not final, so any runtime assignment changes what WEBVIEW_WIKI_HOME_URL and
     * MESSAGE_URL return on their next call.
     */
    public static String WEBVIEWURL = "https://sdk.gamevendor.example";

    /**
     * JUMP_KEFU_PAGE is mutable too, but KEFU_URL copies its value once during class
     * initialization, so reassigning JUMP_KEFU_PAGE later does not change KEFU_URL.
     */
    public static String JUMP_KEFU_PAGE = "https://sdk.gamevendor.example";//客服咨询
    private static final String INITIAL_WEB_URL = "https://sdk.gamevendor.example";

    /**
     * String.format fills the four %s placeholders in order: guessId, game, agent, from. Fewer
     * than four arguments throws MissingFormatArgumentException.
     */
    public static String KEFU_URL = Constants.JUMP_KEFU_PAGE + "/customer/service?guessId=%s&game=%s&agent=%s&from=%s";

    // 路由服务地址
    public static String ROUTE_HOST = "http://203.0.113.7";

    // 图片资源地址
    public static String IMG_HOST = "https://cdn.gamevendor.example/images/auto_increment/";

    //判断当前是否为调试模式
    public static final boolean isTest = false;

    public static final String last_time = "202502111636";


    /**
     * Both request hosts are read from private methods during static initialization and stored in
     * non-final fields. doMain and putMain read those fields on every call, so a later assignment
     * takes effect for all endpoint methods at once.
     */
    public static String requestNetWorkMain = Constants.getFlavorNetWorkMain();
    public static String requestNetPutMain = Constants.getFlavorNetPutMain();


    /**
     * Every endpoint below appends a path that starts with "/" to the host, so a host that ends in
     * "/" would produce a double slash in each URL.
     */
    private static String doMain() {
        return requestNetWorkMain;
    }

    private static String putMain() {
        return requestNetPutMain;
    }

    /**
     * The wiki and message pages are built on WEBVIEWURL, not on the API host, so they follow
     * changes to WEBVIEWURL only.
     */
    public static String WEBVIEW_WIKI_HOME_URL() {
        return WEBVIEWURL + "/game/encyclopedia/";
    }// wiki                                            // 查询某一个游戏的 百科信息
    public static String MESSAGE_URL() {
        return WEBVIEWURL + "/user/message";
    }// 消息页面

    /**
     * Example: with requestNetWorkMain at its initial value, this returns the API host plus
     * /sdkapi/user/reg/getregusername; after requestNetWorkMain is set to another host, the same
     * call returns that host plus the same path.
     */
    public static String GET_USER_NAME() {
        return doMain() + "/sdkapi/user/reg/getregusername";
    }// 查询一个用户名

    public static String USER_REGISTER() {
        return doMain() + "/sdkapi/user/reg/username";
    }// 用户输入用户名注册

    public static String GET_CODE() {
        return doMain() + "/sdkapi/sms/getcode";
    }// 获取手机验证码

    public static String LOGIN_PHONE_CODE() {
        return doMain() + "/sdkapi/user/login/mobile";
    }// 手机验证码登陆

    public static String LOGIN_SUB_ACCOUNT() {
        return doMain() + "/sdkapi/user/login/gameuser";
    }// 游戏子账号登陆

    public static String LOGIN_USERNAME() {
        return doMain() + "/sdkapi/user/login/username";
    }// 用户名-密码登陆

    public static String INIT() {
        return doMain() + "/sdkapi/user/init";
    }// 注册或登陆的保存网络参数   // 注册或者登录成功以后需要执行的 和用户无关的数据接口

    public static String APP_DEVICE_INIT() {
        return doMain() + "/sdkapi/appdevice/init";
    }// 注册或登陆的保存手机参数

    public static String LOGIN_USER_TOKEN() {
        return doMain() + "/sdkapi/user/login/token";
    }// 一键-token登陆

    public static String ADD_SUB_ACCOUNT() {
        return doMain() + "/sdkapi/user/add/gameuser";
    }// 添加游戏子账号

    public static String PWD_CHECK_ACC() {
        return doMain() + "/sdkapi/members/getMember";
    }// 忘记密码-账号验证

    public static String PWD_BY_PHONE() {
        return doMain() + "/sdkapi/password/findByMobile";
    }// 手机-验证码-找回密码

    public static String GAME_INFO() {
        return doMain() + "/sdkapi/members/addRoleInfo";
    }// 上传角色信息

    public static String REDPOINT() {
        return doMain() + "/sdkapi/redPoint/redPointShow";
    }// 云信的 小红点

    public static String LATEST_VERSION() {
        return doMain() + "/sdkapi/proclamation/getLatestVersion";
    }// 查询用户当前最新的未读公告信息

    public static String SEND_VOICE_VERIFY() {
        return doMain() + "/sdkapi/members/sendVoiceVerifyCode";
    }// 个人中心-获取语音验证码

    public static String ADD_READ_RECORD() {
        return doMain() + "/sdkapi/proclamation/addReadRecord";
    }// 标记公告已读

    public static String LOGIN_SUCCESS_POPUP() {
        return doMain() + "/sdkapi/popup/getloginpopup";
    }// 登录成功后弹窗查询

    public static String LOGIN_FLOAT_RESOURCE() {
        return doMain() + "/sdkapi/floatball/getloginConfig";
    }// 查询登录悬浮球资源

    public static String LOGOUT_POPUP() {
        return doMain() + "/sdkapi/popup/getlogoutpopup";
    }// 登出弹窗

    public static String POPUP_CLICK() {
        return doMain() + "/sdkapi/popup/readpopup";
    }// 用户看过客户端提供的弹窗

    public static String NEW_IMG_CODE() {
        return doMain() + "/sdkapi/captcha/getcode";
    }// 获取图形验证码（帮助找回用户名）

    public static String COLLECT_BURIED_POINT() {
        return doMain() + "/sdkapi/statistics/collectburiedpoint";
    }// 埋点数据上报

    public static String ONLINE() {
        return doMain() + "/sdkapi/user/online";
    }// 上报心跳

    public static String ENTER_GROUP() {
        return doMain() + "/sdkapi/yunXinImSdk/enterRoom";
    }// 进入群聊

    public static String GROUP_QUICK_BAR() {
        return doMain() + "/sdkapi/yunXinImSdk/getShortcutBarList";
    }// 获取群聊快捷选项

    public static String GROUP_DETAIL() {
        return doMain() + "/sdkapi/yunXinImSdk/getRoomDetail";
    }// 获取房间详情

    public static String GROUP_NOTICE_LIST() {
        return doMain() + "/sdkapi/yunXinImSdk/getRoomNoticeList";
    }// 获取房间公告列表

    public static String DIALOG_BROWSE() {
        return doMain() + "/sdkapi/popup/browsePopup";
    }// 进入接口之后标记为已读，为了弹窗不重复

    public static String NIM_MESSAGE_COUNT() {
        return doMain() + "/sdkapi/yunXinImSdk/roomMessageCount";
    }// 查询未读信息数量

    public static String NIM_QUESTION_ANSWER_COUNT() {
        return doMain() + "/sdkapi/yunXinImSdk/getQuestionAnswerCount";
    }// 查询当前用户问题答案未领取数量

    public static String GET_PACKNAME_DOWNLOADURL() {
        return doMain() + "/sdkapi/members/getAppPackageNames";
    }// 获取packname和downloadurl

    /**
     * This is the only endpoint built on putMain, so it follows requestNetPutMain and its path has
     * no /sdkapi prefix; the next method, PUT_GAME_STATUS_REPORT, uses doMain despite its name.
     */
    public static String PUT_GAME_REPORT() {
        return putMain() + "/spread/game/event";
    }// 上报渠道推广数据

    public static String PUT_GAME_STATUS_REPORT() {
        return doMain() + "/sdkapi/members/updateAppDownloadStatus";
    }// 上报下载或者安装状态

    public static String GET_SPREAD_CHANNEL_INFO() {
        return doMain() + "/sdkapi/spread/getSpreadChannelInfo";
    }// 获取渠道推广上报需要的参数 IP等

    public static String GET_NIM_MUTE_TIME() {
        return doMain() + "/sdkapi/yunXinImSdk/getImUserRoomInfo";
    }// 获取个人信息(主要用于禁言)

    public static String SET_MUTE_STATUS() {
        return doMain() + "/sdkapi/yunXinImSdk/userMuteManagement";
    }// 用户禁言接口

    public static String GET_PACKAGES() {
        return doMain() + "/sdkapi/appdevice/getPackages";
    }// 查询已安装包名

    public static String REPORT_AIT_ALL() {
        return doMain() + "/sdkapi/yunXinImSdk/ATAllReport";
    }// 上报@所有用户消息

    public static String GET_AIT_ALL_COUNT() {
        return doMain() + "/sdkapi/yunXinImSdk/getATAllCount";
    }// 查询@所有剩余次数

    public static String COMMUNITY_VIEW_TIME() {
        return doMain() + "/sdkapi/sdkcommunity/sdkstat/time";
    }// 社区观看时长上报

    public static String GET_WORK_ORDERID() {
        return doMain() + "/sdkapi/apiv2/tokenencode";
    }// 跳转工单地址，获取客服token参数

    public static String GET_IM_ROOM_ONLINE_USERS() {
        return doMain() + "/sdkapi/yunXinImSdk/getImRoomOnlineUsers";
    }// 群聊列表

    public static String COLLECT_GIO_POINT_NO_TOKEN() {
        return doMain() + "/sdkapi/growingio/collectdata/nologin";
    }// 数数游客上报

    public static String COLLECT_GIO_POINT() {
        return doMain() + "/sdkapi/growingio/collectdata";
    }// growingio数据收集

    public static String GET_GAME_NICKNAME() {
        return doMain() + "/sdkapi/gift/getGiftUserAccounts";    // 获取可送礼的游戏昵称
    }

    public static String FLOAT_WINDOW_LOOK() {
        return doMain() + "/sdkapi/floatball/readFloatball";
    }// 看过客户端提供的悬浮球

    public static String FLOAT_WINDOW_CLICK() {
        return doMain() + "/sdkapi/floatball/clickFloatball";
    }// 点击客户端提供的悬浮球

    public static String CHECK_IM_BAI_KE_POP() {
        return doMain() + "/sdkapi/gameWiki/getGameWikiPopUp";
    }// 查询是否显示弹窗

    public static String GET_URL_IDENTIFY() {
        return doMain() + "/sdkapi/gameWiki/identifyUrl";
    }// 查询url是否是游戏官网

    public static String GET_URL_WIKI_CLICK() {
        return doMain() + "/sdkapi/gameWiki/clickPopUp";
    }// 上报点击百科弹窗

    public static String REPORT_WIKI_POP() {
        return doMain() + "/sdkapi/gameWiki/lookPopUp";
    }// 上报看过百科弹窗

    public static String SEARCH_WIKI_COLLECT() {
        return doMain() + "/sdkapi/gameWiki/checkCollect";
    }// 查询用户是否收藏过某一个游戏

    public static String COLLECT_OR_CANCEL_WIKI() {
        return doMain() + "/sdkapi/gameWiki/wikiUserCollect";
    }// 对游戏进行游戏百科的收藏与取消收藏

    public static String GET_WIKI_INTERCEPT_URL() {
        return doMain() + "/sdkapi/gameWiki/getProtocol";
    }// 获取内嵌拦截协议链接

    public static String GET_CHART_RED_ENVELOPER_LIST() {
        return doMain() + "/sdkapi/yunXinImSdk/getImHbList";
    }// 聊天红包-获取红包列表

    public static String RECEIVE_IM_RED_PACKET() {
        return doMain() + "/sdkapi/yunXinImSdk/receiveImHb";
    }// 聊天红包-领取

    public static String GET_IM_RED_PACKET_DETAIL() {
        return doMain() + "/sdkapi/yunXinImSdk/getImHbDetail";
    }// 聊天红包-领取详情

    public static String GET_JUMP_LINK() {
        return doMain() + "/sdkapi/sdkjumpmapping/getjumpmapping";
    }// 获取跳转消息链接

    public static String GET_COMMUNITY_TIME() {
        return doMain() + "/sdkapi/sdkcommunity/getlastreleasetime";
    }// 获取用户发帖相关信息

    public static String GET_USER_DATA_INFO_INTERFACE() {
        return doMain() + "/sdkapi/memberTitleLevel/getMemberTitleDetail";
    }// 获取用户等级头衔详情

    public static String SAVE_CLICKER_PLAN() {
        return doMain() + "/sdkapi/gameclickplan/edituserdiyplan";
    }// 保存自定义点击方案

    /**
     * Both protocol links are fixed literals that use none of the host fields, so reassigning
     * requestNetWorkMain or WEBVIEWURL leaves them unchanged.
     */
    public static String getPrivacyLink() {
        return "https://protocol.gamevendor.example/protocol?recordUuid=00000000-0000-0000-0000-000000000001";
    }

    public static String getUserProductLink() {
        return "https://protocol.gamevendor.example/protocol?recordUuid=00000000-0000-0000-0000-000000000002";
    }

    public static boolean startGifFloatResource = false;

    /**
     * getFlavorNetWorkMain and getFlavorNetPutMain only supply the first values of the host
     * fields; the field initializers call each of them once.
     */
    private static String getFlavorNetWorkMain() {
        return "https://api.gamevendor.example";
    }

    /**
     * This host is the API host plus an /openapi segment, so PUT_GAME_REPORT resolves to the API
     * host followed by /openapi/spread/game/event.
     */
    private static String getFlavorNetPutMain() {
        return "https://api.gamevendor.example/openapi";
    }

    // baikeInfo
    // 游戏 百科地址
    public final static String NIM_JUMP_WEB_WIKI = Constants.YI_YUAN_SCHEME
            + "/baiKeWiki?path=%s?&sdkfrom=sdk&sdkgameid=%s&baiKeWikiKey=%s&";

    // 游戏百科旧h5
    public final static String NIM_JUMP_WEB_OLD_H5 = Constants.YI_YUAN_SCHEME
            + "/web?path=%s?&sdkfrom=sdk&sdkgameid=%s&baiKeWikiKey=%s&anjiuWikiBaike=true&";

    /**
     * YI_YUAN_SCHEME is declared further down. The qualified reference still gets its value here
     * because a constant string literal is inlined; a non-constant initializer would still be null
     * when these templates are built. This template takes path, then sdkgameid, and keeps the
     * literal "?&" after the path: path "a" and id "7" give /web?path=a?&sdkfrom=sdk&sdkgameid=7
     * after the scheme.
     */
    public final static String NIM_JUMP_WEB_H5 = Constants.YI_YUAN_SCHEME
            + "/web?path=%s?&sdkfrom=sdk&sdkgameid=%s";

    // 查询某一个游戏的详情
    public final static String NIM_JUMP_GAME_DETAIL = Constants.YI_YUAN_SCHEME
            + "/gameinfo?gameId=%s&sdkfrom=sdk&sdkgameid=%s";
    // 游戏 专题详情
    public final static String NIM_JUMP_GAME_TOP = Constants.YI_YUAN_SCHEME
            + "/gametopic?id=%s&sdkfrom=sdk&sdkgameid=%s";
    // 小号专区链接
    public final static String NIM_JUMP_SMALL_ACCOUNT = Constants.YI_YUAN_SCHEME + "/smallAccount?sdkfrom=sdk&sdkgameid=%s";
    // 省钱专区链接
    public final static String NIM_JUMP_SAVE_MONEY = Constants.YI_YUAN_SCHEME + "/saveMoney?sdkfrom=sdk&sdkgameid=%s";

    // 跳转聊天窗口
    public final static String MESSAGE_JUMP = Constants.YI_YUAN_SCHEME
            + "/sdkMessage?%s&sdkfrom=sdk&sdkgameid=%s";

    // 会员头衔页
    public final static String MEMBER_TITLE_ACTIVITY = Constants.YI_YUAN_SCHEME
            + "/memberTitle?type=%d&sdkfrom=sdk&sdkgameid=%s";

    // 跳转 App 群聊
    public final static String MESSAGE_JUMP_APP_GROUP = Constants.YI_YUAN_SCHEME
            + "/sdkMessage?type=4&roomid=%s&sdkfrom=sdk";

    // 跳转消息中心
    public static final String MESSAGE_CENTER_JUMP = Constants.YI_YUAN_SCHEME
            + "/messageCenter?sdkfrom=sdk&sdkgameid=%s";


    public static String YI_YUAN_PACKAGE_NAME = "com.yuewan.yiyuan";

    /**
     * Calls Util during class initialization, so the path is fixed for the process; an exception
     * thrown there would make Constants fail to initialize. The value is not a constant
     * expression, so callers read it from this class at run time.
     */
    public static final String YI_YUAN_INFO = Util.getPhoneRootPath() + "/yxFan/yiyuan_backup";

    /**
     * Every jump template above starts with this scheme. MEMBER_TITLE_ACTIVITY's first placeholder
     * is %d, so it needs an integer argument; a String there throws
     * IllegalFormatConversionException.
     */
    public final static String YI_YUAN_SCHEME = "yiyuan://yuewan";


    // 聊天窗口快捷問題答案
    public static final String CONFIG_CHAT_QUESTION = "config_chat_question";
    // 检测百科浮球是否弹出
    public static final String CONFIG_CHAT_WIKI = "config_chat_wiki";

    /**
     * Also evaluated once at class initialization; it ends with a slash, so a file name can be
     * appended directly.
     */
    public static final String FILE_PATH_DOWN = Util.getStorePath() + "/yxFan/down_apk/";

    /**
     * 游戏百科是否显示悬浮球
     */
    public static final String CANSHOWFLOAT = "canshowfloat";

    public static final String ISFIR_INST = "isfir_inst";

    /**
     * 自动登录 key
     */
    public static final String ISAUTOLOGIN = "is_auto_login_5.3";

    /**
     * 聊天窗口title提示是否显示
     */
    public static final String ISSHOWFLOATTIP = "is_show_float_tip";

    /**
     * 聊天窗口底部显示工单的提示
     */
    public static final String ISSHOWFLOATORDER = "is_show_float_order";

    /**
     * Resouce is a non-static inner class, but its fields are compile-time constants, so
     * Constants.Resouce.X is read without any instance. The lower-case values are Android resource
     * type names for name-based identifier lookups, and DialogUtil looks up its dialog style
     * through STYLE_NAME.
     */
    public final class Resouce {
        public static final String STYLE_NAME_TRANSLUCENT_DARK = "YXFImgCustomDialog";
        public static final String STYLE_NAME = "YXFcustomDialog";
        public static final String STYLE_FLOAT_WEB_NAME = "FloatWebDialogTheme";

        public static final String ATTR = "attr";
        public static final String DRAWABLE = "drawable";
        public static final String STRING = "string";
        public static final String STYLE = "style";
        public static final String COLOR = "color";
        public static final String ID = "id";

        public static final String LAYOUT = "layout";
        public static final String ANIM = "anim";
        public static final String STYLEABLE = "styleable";
    }
}
