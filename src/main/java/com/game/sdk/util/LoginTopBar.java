/*
 * Sets up the login screen's three-tab top bar. All three indicators are hidden and all labels
 * greyed, then the tab matching id is highlighted. The top-right tip is shown, with a link that
 * opens in a portrait FloatWebActivity, only when SDKAppService.tipLink is non-empty. The three
 * tab containers are returned in order so the caller can attach its own click handling; none is
 * attached here.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.SDKAppService;
import com.game.sdk.ui.helper.Settings;
import com.game.sdk.ui.mainUI.FloatWebActivity;

/**
 * @类描述: 登录界面 列表选择器
 */

public class LoginTopBar {

    // 设置 顶部栏选中状态 及 右上角提示的 点击
    public static View[] top_bar(final Activity activity, int id) {

        // The array order (ll1, ll2, ll3) matches ids 1, 2 and 3 in the switch below.
        View[] top_bars = new View[]{

                activity.findViewById(MResource.getIdentifier(activity, "id", "login_topbar_ll1")),
                activity.findViewById(MResource.getIdentifier(activity, "id", "login_topbar_ll2")),
                activity.findViewById(MResource.getIdentifier(activity, "id", "login_topbar_ll3")),
        };

        TextView login_topbar_tv1 = activity.findViewById(MResource.getIdentifier(activity, "id", "login_topbar_tv1"));
        TextView login_topbar_tv2 = activity.findViewById(MResource.getIdentifier(activity, "id", "login_topbar_tv2"));
        TextView login_topbar_tv3 = activity.findViewById(MResource.getIdentifier(activity, "id", "login_topbar_tv3"));

        View login_topbar_v1 = activity.findViewById(MResource.getIdentifier(activity, "id", "login_topbar_v1"));
        View login_topbar_v2 = activity.findViewById(MResource.getIdentifier(activity, "id", "login_topbar_v2"));
        View login_topbar_v3 = activity.findViewById(MResource.getIdentifier(activity, "id", "login_topbar_v3"));

        View login_topbar_right_tip = activity.findViewById(MResource.getIdentifier(activity, "id", "login_topbar_right_tip"));

        // Each call re-checks tipLink, so the tip hides again if the link has become empty.
        if (TextUtils.isEmpty(SDKAppService.tipLink)) {
            login_topbar_right_tip.setVisibility(View.GONE);

        } else {
            login_topbar_right_tip.setVisibility(View.VISIBLE);
            // 添加监听器
            login_topbar_right_tip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Settings setting_s = Settings.create().orientation("s").isCenter("false");
                    FloatWebActivity.jump(activity, "" + SDKAppService.tipLink, setting_s, false);
                }
            });
        }

        // Resetting every tab first means only the selected tab ends up highlighted, even when
        // this method is called again to switch tabs.
        login_topbar_v1.setVisibility(View.INVISIBLE);
        login_topbar_v2.setVisibility(View.INVISIBLE);
        login_topbar_v3.setVisibility(View.INVISIBLE);

        login_topbar_tv1.setTextColor(MResource.getColorInt(activity, "yxf_sdk_gray_result"));
        login_topbar_tv2.setTextColor(MResource.getColorInt(activity, "yxf_sdk_gray_result"));
        login_topbar_tv3.setTextColor(MResource.getColorInt(activity, "yxf_sdk_gray_result"));

        // Any id other than 1–3 leaves every tab grey with no indicator.
        switch (id) {

            case 1:
                login_topbar_v1.setVisibility(View.VISIBLE);
                login_topbar_tv1.setTextColor(MResource.getColorInt(activity, "yxf_sdk_gray_title"));

                break;
            case 2:
                login_topbar_v2.setVisibility(View.VISIBLE);
                login_topbar_tv2.setTextColor(MResource.getColorInt(activity, "yxf_sdk_gray_title"));

                break;
            case 3:
                login_topbar_v3.setVisibility(View.VISIBLE);
                login_topbar_tv3.setTextColor(MResource.getColorInt(activity, "yxf_sdk_gray_title"));

                break;
        }

        return top_bars;
    }
}
