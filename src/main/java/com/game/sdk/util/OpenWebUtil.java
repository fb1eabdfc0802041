/*
 * Process-wide helper that asks GameSDKApi whether a feature named by a key string is supported.
 * It also opens that feature in portrait or landscape, forwards an invitation-time query and
 * reports entrance-view analytics. The single instance keeps the activity passed to the first
 * getInstance call. Calls that need an activity either do nothing or report an error result when
 * that activity is null.
 */
package com.game.sdk.util;

import android.app.Activity;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.RedPointListener;
import com.game.sdk.domain.SupportFunListener;
import com.game.sdk.task.CollectData;

public class OpenWebUtil {

    private static volatile OpenWebUtil instance = null;

    /**
     * Set once by the constructor. Later getInstance calls with a different activity do not
     * replace it.
     */
    private Activity sActivity = null;
    private static final String TAG = "-----OpenWebUtil-----";


    /**
     * 游戏攻略、社区、VIP服务、mod
     */
    private static final String wikiKey = "gameWiki";
    /**
     * These keys select the analytics category in reportData. modKey and modLandscapeKey share a
     * category.
     */
    private static final String communityKey = "community";

    private static final String vipServiceKey = "vipService";
    private static final String modKey = "mod";
    private static final String modLandscapeKey = "modLandscape";

    private OpenWebUtil() {
    }


    private OpenWebUtil(Activity activity) {
        this.sActivity = activity;
    }



    /**
     * Double-checked locking on a volatile field means concurrent first calls create only one
     * instance. The activity argument is ignored once the instance exists.
     */
    public static OpenWebUtil getInstance(Activity activity) {
        if (instance == null) {
            synchronized (OpenWebUtil.class) {
                if (instance == null) {
                    instance = new OpenWebUtil(activity);
                }
            }
        }
        return instance;
    }

    /**
     * key 需要查询的方法的标签
     * listener 方法返回信息
     */
    public void supportOpenMethod(final String key, final SupportFunListener listener) {
        if (sActivity == null) {
            // A missing activity is reported through the listener with code 1 and status false,
            // without calling into the SDK.
            listener.onResult(1, "activity = null", false);
            return;
        }
        GameSDKApi.getInstance(sActivity).checkSupportFunc(key, new SupportFunListener() {
            @Override
            public void onResult(int code, String message, boolean status) {

                LogUtil.getInstance(TAG)
                        .e(MResource.getString("a_sdk_tag_request_link")
                                        + "," + "code = " + code + "status = " + status);
                // The SDK result is logged and passed to the caller unchanged.
                listener.onResult(code, message, status);
            }
        });
    }


    /**
     * Maps key to a category string, then records one entrance-view event through both
     * GIOReportEvent and CollectData event 1019. The success flag is "1" only when code is 0 and
     * isShowLoading is true. For example, key "community" with code 0 and loading shown gives
     * category 1 and flag "1". An unknown key gives category 0.
     */
    public static void reportData(int code,boolean isShowLoading,String key ){
        try {
            String gameName = Util.getAppName(ContextManager.getGlobalContext());
            String cetegory = "0";
            // A null key makes the String switch throw NullPointerException. The catch below logs
            // it, so no event is sent.
            switch (key){
                case wikiKey:
                    cetegory = "2";
                    break;
                case communityKey:
                    cetegory = "1";
                    break;
                case vipServiceKey:
                    cetegory = "3";
                    break;
                case modKey:
                case modLandscapeKey:
                    cetegory = "4";
                    break;
            }
            if(code == 0 && isShowLoading){
                GIOReportEvent.sdk_game_entrance_view(1,Integer.valueOf(cetegory));
                CollectData.getInstance().multiCollect(1019
                        , 1, new String[]{SDKAppService.gameid
                                , gameName, cetegory, "1"});
            }else {
                GIOReportEvent.sdk_game_entrance_view(0,Integer.valueOf(cetegory));
                CollectData.getInstance().multiCollect(1019
                        , 1, new String[]{SDKAppService.gameid
                                , gameName, cetegory, "0"});
            }
        }catch (Exception e){
            LogUtil.getInstance(MResource.getString("a_sdk_tag_post_point"))
                    .e("error = " + e.toString());
        }
    }

    /**
     * key 需要判断的方法key值
     * 保证先执行supportOpenMethod
     */
    public void open(final String key) {
        if (sActivity == null) {
            return;
        }
        GameSDKApi.getInstance(sActivity).invokeSupportFunc(sActivity, key, new SupportFunListener() {
            @Override
            public void onResult(int code, String message, boolean status) {
                // This listener only logs, so the open result never reaches the caller.
                LogUtil.getInstance(TAG)
                        .e("open webView,code = " + code + ",message=" + message + ",status = " + status);
            }
        });
    }

    public void openLandscape(final String key) {
        if (sActivity == null) {
            return;
        }
        GameSDKApi.getInstance(sActivity).invokeLandscapeSupportFunc(sActivity, key, new SupportFunListener() {
            @Override
            public void onResult(int code, String message, boolean status) {
                LogUtil.getInstance(TAG)
                        .e("open webView,code = " + code + ",message=" + message + ",status = " + status);
            }
        });
    }


    /**
     * userId 用户UID
     */
    public void invitationLastTime(String userId, final RedPointListener listener) {
        // The red-point result is forwarded to the caller's listener unchanged.
        GameSDKApi.getInstance(sActivity).invokeRedPoint(userId, new RedPointListener() {
            @Override
            public void onResult(int code, String message, long lastTime) {
                listener.onResult(code, message, lastTime);
            }
        });
    }

}
