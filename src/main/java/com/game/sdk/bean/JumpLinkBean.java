/*
 * Parses a feature-entry reply; status and jumpUrl are filled only on code 0 with data, otherwise
 * status stays 0 and jumpUrl null.
 */
package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能入口：status 1 为支持，jumpUrl 为入口地址
 */
public class JumpLinkBean extends BaseBean {

    public int status;
    public String jumpUrl;

    public JumpLinkBean(int code, String message) {
        super(code, message);
    }

    public static JumpLinkBean parse(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        JumpLinkBean bean = new JumpLinkBean(jsonObject.optInt("code", 1), jsonObject.optString("message"));
        JSONObject data = jsonObject.optJSONObject("data");
        if (bean.code == 0 && data != null) {
            // A missing status reads as 0, which is not the supported value 1.
            bean.status = data.optInt("status");
            bean.jumpUrl = data.optString("jumpUrl");
        }
        return bean;
    }
}
