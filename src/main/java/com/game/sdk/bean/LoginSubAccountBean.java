/*
 * Parses the sub-account login reply. Code and message come from the top level on every path; the
 * seven data fields are filled only when code is 0 and a data object is present, so on failure the
 * strings are null and the two status ints 0. A success missing a key yields an empty string or 0
 * through optString and optInt.
 */
package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小号登录结果
 */
public class LoginSubAccountBean extends BaseBean {

    private String username;
    private String token;
    private String userid;
    // 1: 先打开防沉迷页
    private int popupStatus;
    private int closeStatus;
    // 交给游戏的 token 与用户 id
    private String cpToken;
    private String gmUserId;

    public LoginSubAccountBean(int code, String message) {
        super(code, message);
    }

    public static LoginSubAccountBean parse(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        // A missing code becomes 1, which counts as failure.
        LoginSubAccountBean bean = new LoginSubAccountBean(jsonObject.optInt("code", 1), jsonObject.optString("message"));
        JSONObject data = jsonObject.optJSONObject("data");
        if (bean.code == 0 && data != null) {
            bean.username = data.optString("username");
            bean.token = data.optString("token");
            bean.userid = data.optString("userid");
            // A missing popupStatus reads as 0, not 1.
            bean.popupStatus = data.optInt("popupStatus");
            bean.closeStatus = data.optInt("closeStatus");
            bean.cpToken = data.optString("cpToken");
            bean.gmUserId = data.optString("gmUserId");
        }
        return bean;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getUserid() {
        return userid;
    }

    public int getPopupStatus() {
        return popupStatus;
    }

    public int getCloseStatus() {
        return closeStatus;
    }

    public String getCpToken() {
        return cpToken;
    }

    public String getGmUserId() {
        return gmUserId;
    }
}
