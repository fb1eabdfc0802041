/*
 * Parses the register reply: userName, token and gameUserList from data, only when code is 0 and
 * data exists.
 */
package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 注册结果
 */
public class UserRegisterBean extends BaseBean {

    private String userName;
    private String token;
    public List<SubAccountBean> gameUserList;

    public UserRegisterBean(int code, String message) {
        super(code, message);
    }

    public static UserRegisterBean parse(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        UserRegisterBean bean = new UserRegisterBean(jsonObject.optInt("code", 1), jsonObject.optString("message"));
        JSONObject data = jsonObject.optJSONObject("data");
        if (bean.code == 0 && data != null) {
            // The key here is userName, where the login and sub-account replies use username.
            bean.userName = data.optString("userName");
            bean.token = data.optString("token");
            // On success the list is never null, empty when gameUserList is absent; on failure it
            // stays null.
            bean.gameUserList = SubAccountBean.parseList(data.optJSONArray("gameUserList"));
        }
        return bean;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }
}
