/*
 * Offers feature queries and a web entry point keyed by feature name. checkSupportFunc asks the
 * server whether a key is supported, caches the returned jump URL in jumpUrlMap and reports the
 * result. openVipWeb later reads that cache, so it opens a page only for a key that an earlier
 * checkSupportFunc call stored with a non-empty URL. invokeRedPoint fetches a time value for a key
 * and passes it to its listener. Every result reaches the caller through a listener callback, and
 * local failures use code 1.
 */
package com.game.sdk.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.JumpLinkBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.RedPointListener;
import com.game.sdk.domain.SupportFunListener;
import com.game.sdk.task.GetCommunityTimeTask;
import com.game.sdk.task.GetJumpLinkTask;
import com.game.sdk.ui.helper.Settings;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.ui.mainUI.GameWikipediaWebActivity;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.LogStringUtils;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.OpenWebUtil;
import com.game.sdk.util.Tip;

import java.util.HashMap;

public class InterfaceManager {

    private static final String TAG = "InterfaceManager";

    private static final String wikiKey = "gameWiki";
    /**
     * Static cache shared by checkSupportFunc, which writes it, and openVipWeb, which reads it.
     * The URL is stored on every successful reply, even when the status says the key is not
     * supported.
     */
    public static HashMap<String,String> jumpUrlMap=new HashMap<>();

    public static void checkSupportFunc(final String key, final SupportFunListener supportFunListener){
        LogUtil.getInstance(TAG).e("checkSupportFunc,key = "+key);
        new GetJumpLinkTask(new IBaseCallBack<JumpLinkBean>() {
            @Override
            public void onSuccess(JumpLinkBean result) {
                // Only a status of exactly 1 counts as supported; any other status gives false,
                // while the server's code and message are still forwarded.
                boolean isSupport = result.status==1;
                jumpUrlMap.put(key,result.jumpUrl);
                supportFunListener.onResult(result.code,result.message,isSupport);
                // The first argument is 0 here and 1 in onFail, which separates answered requests
                // from failed ones.
                OpenWebUtil.reportData(0,isSupport,key);
            }
            @Override
            public void onFail(String error) {
                // A failed lookup leaves any earlier cached URL for this key in place, so
                // openVipWeb can still open it.
                supportFunListener.onResult(1,error ,false);
                OpenWebUtil.reportData(1,false,key);
            }
        },key).execute();
    }


    public static void invokeRedPoint(String key , final RedPointListener mRedPointListener){
        LogUtil.getInstance(TAG).e("invokeRedPoint");
        new GetCommunityTimeTask(new IBaseCallBack<GetCommunityTimeTask.TimeBean>() {
            @Override
            public void onSuccess(GetCommunityTimeTask.TimeBean result) {
                mRedPointListener.onResult(result.code ,result.message, result.time);
            }
            @Override
            public void onFail(String error) {
                // A failure reports code 1 with time 0.
                mRedPointListener.onResult(1,error,0);
            }
        } ,key).execute();
    }


    public static void openVipWeb(Activity activity , String key , String pageOrientation, SupportFunListener listener){
        LogUtil.getInstance(TAG).e("openVipWeb");
        // The checks run in this order: login, cached URL, network. Each failed check toasts its
        // tip, reports code 1 and returns before any page opens.
        if (!SDKAppService.isLogin) {
            String tip = LogStringUtils.Companion.getINSTANCE().pleaseLogin()+"!";
            DialogUtil.getInstance().toast(activity, tip);
            listener.onResult(1,tip,false);
            return;
        }

        String jumpUrl = jumpUrlMap.get(key);
        if (TextUtils.isEmpty(jumpUrl)){
            String tip = MResource.getString("a_sdk_tag_open_fail_check");
            DialogUtil.getInstance().toast(activity, tip);
            listener.onResult(1,tip,false);
            return;
        }

        if (!NetworkImpl.isNetWorkConneted(activity)) {
            DialogUtil.getInstance().toast(activity, Tip.NET_WORSE);
            listener.onResult(1,Tip.NET_WORSE,false);
            return;
        }

        // The listener is told of success before the activity is launched.
        listener.onResult(0, MResource.getString("a_sdk_tip_skip_success"),true);

        Settings webSettings = Settings.create().isCenter("protocol")
                .setCanLongTouchSaveImage(true)
                .orientation(pageOrientation)
                .canFinishTouchOutside(false);

        // The wiki key opens the wiki activity with centering turned off and a fixed extra
        // parameter string. Every other key opens the generic web activity with the personal
        // function enabled.
        if (wikiKey.equals(key)){
            webSettings.isCenter("false");
            GameWikipediaWebActivity.jump(activity, jumpUrl, webSettings, false,GameWikipediaWebActivity.homePage, "{'baike_usersource':'1'}");
        }else {
            webSettings.setPersonalFunction(true);
            FloatWebActivity.jump(activity , jumpUrl , webSettings,false);
        }
    }

}
