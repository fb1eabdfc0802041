/*
 * Asks the GET_USER_NAME address for a username and parses the reply into a GetUserNameBean.
 */
package com.game.sdk.task;

import com.game.sdk.bean.GetUserNameBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import org.json.JSONException;

/**
 * 获取服务端生成的注册用户名
 */
public class GetUserNameTask extends BaseNetTask<Void, Void, GetUserNameBean> {

    public GetUserNameTask(IBaseCallBack<GetUserNameBean> callBack) {
        super(callBack);
    }

    @Override
    public String getParams() {
        // This task supplies no parameters of its own.
        return null;
    }

    @Override
    public String getUrl() {
        return Constants.GET_USER_NAME();
    }

    @Override
    public GetUserNameBean parse(String result) throws JSONException {
        // A malformed reply surfaces as a JSONException thrown from parse.
        return GetUserNameBean.parse(result);
    }
}
