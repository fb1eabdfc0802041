/*
 * Queries floating-window resource data after login. No body is sent, getGetParams is not
 * overridden, the URL is fixed, and FloatResourceBean.parse reads the reply. The caller's callback
 * is passed straight to BaseNetTask.
 */
package com.game.sdk.task;

import com.game.sdk.bean.FloatResourceBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import org.json.JSONException;

/**
 * 登录后 浮动窗口资源信息查询
 *
 */
public class LoginFloatResourceTask extends BaseNetTask<Void, Void, FloatResourceBean> {


    public LoginFloatResourceTask(IBaseCallBack<FloatResourceBean> l){
        super(l);
    }

    @Override
    public String getParams() {

        return null;
    }

    @Override
    public String getUrl() {

        return Constants.LOGIN_FLOAT_RESOURCE();
    }

    @Override
    public FloatResourceBean parse(String s) throws JSONException {

        return FloatResourceBean.parse(s);
    }

}
