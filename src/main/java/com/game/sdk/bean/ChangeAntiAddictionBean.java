/*
 * Parses the reply after the real-name change: code and message from the top level, and cpToken
 * from data only when code is 0 and data is present.
 */
package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 防沉迷页修改实名后的结果（页面经 ix.changeAntiAddiction 传入）
 */
public class ChangeAntiAddictionBean extends BaseBean {

    private String cpToken;

    public ChangeAntiAddictionBean(int code, String message) {
        super(code, message);
    }

    public static ChangeAntiAddictionBean parse(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        ChangeAntiAddictionBean bean = new ChangeAntiAddictionBean(jsonObject.optInt("code", 1), jsonObject.optString("message"));
        JSONObject data = jsonObject.optJSONObject("data");
        if (bean.code == 0 && data != null) {
            // An absent cpToken key gives an empty string; on failure the field stays null.
            bean.cpToken = data.optString("cpToken");
        }
        return bean;
    }

    public String getCpToken() {
        return cpToken;
    }
}
