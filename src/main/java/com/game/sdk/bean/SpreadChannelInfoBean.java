/*
 * Parses a reply carrying only code and message; when code is absent it defaults to 1, so the
 * reply counts as failed.
 */
package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class SpreadChannelInfoBean extends BaseBean {

    public SpreadChannelInfoBean(int code, String message) {
        super(code, message);
    }

    public static SpreadChannelInfoBean parse(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        return new SpreadChannelInfoBean(jsonObject.optInt("code", 1), jsonObject.optString("message"));
    }
}
