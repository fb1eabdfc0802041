/*
 * Parses the init reply, keeping onlineTime and tipLink and copying tipLink into the shared
 * SDKAppService state.
 */
package com.game.sdk.bean;

import com.game.sdk.SDKAppService;

import org.json.JSONException;
import org.json.JSONObject;

public class InitBean extends BaseBean {

    private String tipLink;
    //在线时长
    private int onlineTime;

    public InitBean(int code, String message) {
        super(code, message);
    }

    /**
     * When code is 0, the reply must contain a "data" object; optJSONObject returns null if it is
     * absent. On any other code, onlineTime stays 0 and tipLink stays null.
     */
    public static InitBean parse(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        int code = jsonObject.optInt("code", 1);
        String message = jsonObject.optString("message");
        InitBean bean = new InitBean(code, message);
        if (code == 0) {
            jsonObject = jsonObject.optJSONObject("data");
            bean.onlineTime = jsonObject.optInt("onlineTime");
            // A single chained assignment stores the same string in both the global field and the
            // bean.
            SDKAppService.tipLink = bean.tipLink= jsonObject.optString("tipLink");

        }
        return bean;
    }

    public int getOnlineTime() {
        return onlineTime;
    }
}
