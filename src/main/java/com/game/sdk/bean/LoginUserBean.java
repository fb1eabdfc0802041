/*
 * Parses an account login reply: username, token and gameUserList are read from data only when
 * code is 0 and data exists.
 */
package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 账号登录结果（用户名、手机、token 登录）
 */
public class LoginUserBean extends BaseBean {

    private String username;
    private String token;
    public List<SubAccountBean> gameUserList;

    public LoginUserBean(int code, String message) {
        super(code, message);
    }

    public static LoginUserBean parse(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        // Default code 1 when the key is absent, so such a reply fails.
        LoginUserBean bean = new LoginUserBean(jsonObject.optInt("code", 1), jsonObject.optString("message"));
        JSONObject data = jsonObject.optJSONObject("data");
        if (bean.code == 0 && data != null) {
            bean.username = data.optString("username");
            bean.token = data.optString("token");
            // On success gameUserList is a list, empty if the array is absent; on failure it stays
            // null.
            bean.gameUserList = SubAccountBean.parseList(data.optJSONArray("gameUserList"));
        }
        return bean;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }
}
