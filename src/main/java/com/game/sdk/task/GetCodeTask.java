/*
 * Requests an SMS code for a mobile number. getParams puts mobile and the numeric type into a JSON
 * string, getUrl gives the GET_CODE address, and parse turns the reply into a CodeBean.
 */
package com.game.sdk.task;

import com.game.sdk.bean.CodeBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取短信验证码，type: 1 登录, 8 找回密码
 */
public class GetCodeTask extends BaseNetTask<Void, Void, CodeBean> {

    private String mobile;
    private int type;

    public GetCodeTask(IBaseCallBack<CodeBean> callBack, String mobile, int type) {
        super(callBack);
        this.mobile = mobile;
        this.type = type;
    }

    @Override
    public String getParams() {
        JSONObject object = new JSONObject();
        try {
            object.put("mobile", mobile);
            // type is written as a JSON number. A null mobile is dropped from the object and not
            // sent as null.
            object.put("type", type);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getUrl() {
        return Constants.GET_CODE();
    }

    @Override
    public CodeBean parse(String result) throws JSONException {
        return CodeBean.parse(result);
    }
}
