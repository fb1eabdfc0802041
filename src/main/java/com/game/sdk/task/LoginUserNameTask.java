/*
 * Logs in with a username and password. Both go into a JSON parameter string for the
 * LOGIN_USERNAME address, and the reply is parsed into a LoginUserBean.
 */
package com.game.sdk.task;

import com.game.sdk.bean.LoginUserBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户名-密码登录
 */
public class LoginUserNameTask extends BaseNetTask<Void, Void, LoginUserBean> {

    private String username;
    private String password;

    public LoginUserNameTask(IBaseCallBack<LoginUserBean> callBack, String username, String password) {
        super(callBack);
        this.username = username;
        this.password = password;
    }

    @Override
    public String getParams() {
        JSONObject object = new JSONObject();
        try {
            // A null username or password is removed from the object and not written as JSON null.
            object.put("username", username);
            object.put("password", password);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a put throws; callers then get null instead of a parameter string.
        return null;
    }

    @Override
    public String getUrl() {
        return Constants.LOGIN_USERNAME();
    }

    @Override
    public LoginUserBean parse(String result) throws JSONException {
        return LoginUserBean.parse(result);
    }
}
