/*
 * Holds process-wide SDK state as public static fields that other classes read and write directly,
 * with no synchronization or accessors. The fields cover login flags, user objects, screen size,
 * popup and red-point settings, click counters and channel overrides. For example, InitBean.parse
 * writes tipLink, and YiYuanInfo reads the four yiYuan* strings to override its parsed values.
 * clean() resets only the login-related part of this state.
 */
package com.game.sdk;

import com.game.sdk.bean.SubAccountBean;
import com.game.sdk.bean.YiYuanInfo;
import com.game.sdk.channel_cover.GlobalVariates;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.YxfUserInfo;

import java.util.List;

public class SDKAppService {

    /**
     * 是否关闭弹窗 1 需要弹 2 不需要弹
     */
    public static int popupStatus;

    /**
     * 截屏是否可以保存
     */
    public static boolean canSave = true;

    /**
     * 在线时长 初始化时,如果已登陆 则开始为0秒
     * <p>
     * 上一次上报时长时间戳
     */
    public static int onlineTime = 0;
    /**
     * Starts at 0 and is changed only by code outside this class.
     */
    public static long lastLoginTime = 0;

    /**
     * 是否可以做任务 true 做  false 不做
     */
    public static boolean isDoingJob = true;
    /**
     * 是否做过手动锁定 true 记为false
     */
    public static boolean isAutomatic = true;
    /**
     * 是否记为强制选择视频 true 不判断屏幕宽度  false判断屏幕宽度
     */
    public static boolean isChoiceVideo = true;

    /**
     * 是否是第一次进去竖屏聊天室  第一次：弹网络流量提示 否则 不弹
     */
    public static boolean isFirstEntryPortraitChartRoom = true;
    /**
     * 是否确定加入分组聊天室 true 代表已加入
     */
    public static boolean isSelectGroupChart = false;
    /**
     * 是否在竖屏
     */
    public static boolean isInFullPortraitChartRoom = false;

    /**
     * 弹窗将被销毁 暂停游戏时不可动画释放
     */
    public static boolean isDialogLock = false;

    /**
     * 是否显示浮窗信息红点
     */
    public static int isShowRedPoint = 1;
    public static String redTipsReport = "";

    /**
     * 是否显示游客账号登陆提醒，游客模式首次登陆成功后会重置 true 显示  false 不显示记为false
     */
    public static boolean isShowNone = true;
    public static boolean gameActivityOnPaused = false;
    /**
     * 是否已经登陆 游客辅助登陆中用
     */
    public static boolean isLogin = false;
    /**
     * 外部传入的oaid
     */
    public static String oaid = "";

    /**
     * These three strings default to null, not "", so callers must handle null until they are
     * assigned.
     */
    public static String agentid, appsFlyerKey, gameid;
    public static LogincallBack logincallBack;

    /**
     * Defaults to 3; this class never changes it.
     */
    public static int platformId = 3;
    public static DeviceMsg dm;

    public static int screenWidth;
    public static int screenHeight;

    public static boolean softKeyBoardState = false;

    /**
     * 限制游戏实名时长的规则 1是 2否
     */
    public static int closeStatus = 0;
    /**
     * 游戏规则弹窗的id
     */
    public static int popup_id = 0;
    /**
     * 游戏规则尾标未读提醒数量 0不显示
     */
    public static int redNoticesCount = 0;
    /**
     * 1隐藏红点和最后一条数据，否则显示最后一条数据和红点
     */
    public static int redEnvelopePointState = 0;
    /**
     * 红点显示文字
     */
    public static String redEnvelopePointText = "";
    /**
     * H5方案的红点类型
     */
    public static int h5RedPointType = 0;
    /**
     * 是否显示H5方案的红点
     */
    public static boolean isShowH5RedPoint = false;
    public static String redPointText = "";
    /**
     * 抽奖公告是否跳转 默认只展示不跳转
     */
    public static boolean isOpenDialog = false;

    public static String wikiBaiduJumpUrl = "";

    /**
     * 初始化时下发的提示链接
     */
    public static String tipLink = "";

    /**
     * 是否已经请求展示包状态，游客辅助登陆中用
     */
    public static boolean requestedPackageStatus = false;

    /**
     * 子账号列表
     */
    public static List<SubAccountBean> subAccountList = null;

    /**
     * Package-private, so only classes in com.game.sdk can read or set it.
     */
    static boolean applicationCheck = false;

    public static YxfUserInfo yxfUserInfo;

    /**
     * A non-empty value here overrides the matching YiYuanInfo field: it wins in the getters and
     * is written into the JSON by injectPersistField; null or "" means no override.
     */
    public static String yiYuanChannel, yiYuanGuestId, yiYuanFileInfo, yiYuanSpreadChannel;
    public static String payParams;

    public static String downUrlLocation = "";

    /**
     * Counters that start at 0; nothing in this class increments or resets them.
     */
    public static int click_account = 0;
    public static int click_floatball = 0;
    public static int click_message = 0;
    public static int click_service = 0;
    public static int click_strategy = 0;
    public static int click_packages = 0;
    public static int click_pay = 0;

    /**
     * Sdk服务端，是否需要对链接过滤；1 是 0 否
     */
    public static int appDownLoadLinkType = 0;
    /**
     * 时间戳
     */
    public static long dismissTime = 0;

    public static YiYuanInfo yiYuanInfo;

    public static boolean isFinishActivity = false;

    /**
     * Resets only the login flag, both user info objects and the GlobalVariates login and
     * spread-channel values. The yiYuan* overrides, oaid and click counters are left untouched, so
     * the overrides still apply after a logout.
     */
    public static void clean() {
        isLogin = false;
        yiYuanInfo = null;
        yxfUserInfo = null;
        GlobalVariates.setUserLogin(false);
        GlobalVariates.setUserSpreadChannel("");
    }
}
