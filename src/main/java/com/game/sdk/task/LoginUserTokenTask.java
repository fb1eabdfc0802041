/*
 * Token login in two forms. One sends a saved account's username, mobile and token. The other
 * sends a username and mobile together with user data and a token from another app. Both forms
 * share one getParams targeting LOGIN_USER_TOKEN and parse the reply into a LoginUserBean.
 */
package com.game.sdk.task;

import com.game.sdk.bean.LoginUserBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * token 登录：本地保存的账号，或 Constants.YI_YUAN_PACKAGE_NAME 的 App 返回的用户数据与 yytoken
 */
public class LoginUserTokenTask extends BaseNetTask<Void, Void, LoginUserBean> {

    private String username;
    private String mobile;
    private String token;
    private String appUserData;
    private String appToken;

    public LoginUserTokenTask(IBaseCallBack<LoginUserBean> callBack, String username, String mobile, String token) {
        super(callBack);
        this.username = username;
        this.mobile = mobile;
        this.token = token;
    }

    public LoginUserTokenTask(IBaseCallBack<LoginUserBean> callBack, String username, String mobile, String appUserData, String appToken) {
        // Chains with a null token, so this form sends data and yytoken but no token key.
        this(callBack, username, mobile, null);
        this.appUserData = appUserData;
        this.appToken = appToken;
    }

    @Override
    public String getParams() {
        JSONObject object = new JSONObject();
        try {
            // A put with a null value removes the key. Fields the chosen constructor left unset
            // are therefore absent from the JSON, not null.
            object.put("username", username);
            object.put("mobile", mobile);
            object.put("token", token);
            object.put("data", appUserData);
            object.put("yytoken", appToken);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getUrl() {
        return Constants.LOGIN_USER_TOKEN();
    }

    @Override
    public LoginUserBean parse(String result) throws JSONException {
        return LoginUserBean.parse(result);
    }
}
