package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class GetApkInfoBean extends BaseBean {

    public GetApkInfoBean(int code, String message) {
        super(code, message);
    }

    public static GetApkInfoBean parse(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        return new GetApkInfoBean(jsonObject.optInt("code", 1), jsonObject.optString("message"));
    }
}
