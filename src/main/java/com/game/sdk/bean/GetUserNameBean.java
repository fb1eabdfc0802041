/*
 * Parses the server-made user name for registration; username is set only when code is 0 and data
 * exists, else getUsername returns null.
 */
package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端生成的注册用户名
 */
public class GetUserNameBean extends BaseBean {

    private String username;

    public GetUserNameBean(int code, String message) {
        super(code, message);
    }

    public static GetUserNameBean parse(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        // Without a code key the default 1 makes the reply a failure.
        GetUserNameBean bean = new GetUserNameBean(jsonObject.optInt("code", 1), jsonObject.optString("message"));
        JSONObject data = jsonObject.optJSONObject("data");
        if (bean.code == 0 && data != null) {
            bean.username = data.optString("username");
        }
        return bean;
    }

    public String getUsername() {
        return username;
    }
}
