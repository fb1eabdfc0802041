/*
 * Parses a tips reply: isLoginApp and tips come from data only on code 0 with data present;
 * otherwise isLoginApp stays false and tips null.
 */
package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class TipsInfoBean extends BaseBean {

    private boolean isLoginApp;
    private String tips;

    public TipsInfoBean(int code, String message) {
        super(code, message);
    }

    public static TipsInfoBean parse(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        TipsInfoBean bean = new TipsInfoBean(jsonObject.optInt("code", 1), jsonObject.optString("message"));
        JSONObject data = jsonObject.optJSONObject("data");
        if (bean.code == 0 && data != null) {
            // optBoolean gives false when isLoginApp is missing, and optString gives an empty tips
            // string.
            bean.isLoginApp = data.optBoolean("isLoginApp");
            bean.tips = data.optString("tips");
        }
        return bean;
    }

    public boolean getIsLoginApp() {
        return isLoginApp;
    }

    public String getTips() {
        return tips;
    }
}
