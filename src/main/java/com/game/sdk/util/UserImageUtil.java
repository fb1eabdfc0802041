/*
 * Checks on a new background thread whether a fixed image CDN host answers. Only when it does not,
 * it asks RouteTask for a route, decodes the returned value and swaps the host inside the shared
 * static Constants.IMG_HOST. The outcome is reported only through logs, plus a toast when decoding
 * fails.
 */
package com.game.sdk.util;

import com.game.sdk.bean.RouteBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.networkRoute.Base64Util;
import com.game.sdk.networkRoute.CheckHostApi;
import com.game.sdk.task.RouteTask;

public class UserImageUtil {
    private static final String TAG = "----UserImageUtil----";

    /**
     * Created on the first getInstance call.
     */
    private static volatile UserImageUtil imageUtil;

    public static UserImageUtil getInstance() {
        if (imageUtil == null)
            imageUtil = new UserImageUtil();
        return imageUtil;
    }

    public void checkUserImage() {

        // Each call starts its own thread, so the host check and the route request run off the
        // caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                String url = "https://cdn.sdk-host.example";
                //检测域名是否可用
                if (CheckHostApi.getInstance().pingIpSuccess(url, 4, 7)) {
                    // A reachable host leaves IMG_HOST untouched.
                    return;
                }
                new RouteTask(3, new IBaseCallBack<RouteBean>() {
                    @Override
                    public void onSuccess(RouteBean o) {

                        if (!Util.isEmpty(o.getRouteUrl())) {

                            try {

                                String dir = o.getRouteUrl();
                                // Drops the first and last characters; for example, a 10-character
                                // value keeps characters 1 to 8. A 1-character value throws here
                                // and lands in the catch.
                                dir = dir.substring(1, dir.length() - 1);

                                String decode = Base64Util.decode(dir);

                                // This only changes IMG_HOST if it contains the CDN URL; otherwise
                                // the string stays the same.
                                Constants.IMG_HOST = Constants.IMG_HOST.replace(url, decode);

                                LogUtil.getInstance(TAG).e(MResource.getString("a_sdk_tag_switch_domain") + decode);

                            } catch (Exception e) {
                                LogUtil.getInstance(TAG).e(MResource.getString("a_sdk_error_message") + "=" + e.toString());
                                ToastUtils.showToast(ContextManager.getGlobalContext(), MResource.getString("a_sdk_host_change_fail_tips"));
                            }
                        }
                    }

                    @Override
                    public void onFail(String e) {
                        // On failure IMG_HOST keeps the original host.
                        LogUtil.getInstance(TAG).e(MResource.getString("a_sdk_tag_get_uer") + e);
                    }
                }).execute();
            }
        }).start();
    }
}
