/*
 * Parses server replies shaped as code, message and data. Each instance method runs parseCode,
 * which fills code and message and returns the data object, then copies any data fields it needs
 * into this object. The static helpers turn upload replies into a BaseBean. When an upload fails,
 * they give the posted event back to the CollectData singleton.
 */
package com.game.sdk.domain;

import com.game.sdk.bean.BaseBean;
import com.game.sdk.bean.ForgetPasswdBean;
import com.game.sdk.task.CollectData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用请求结果；code 未解析前为 1（失败）
 */
public class ResultCode {
    public int code = 1;
    public String message;
    // 新版本下载地址，空为无更新
    public String url;
    // 更新提示文字
    public String method;
    // 红点数（数字文本）
    public String status;
    public String redPointText;

    /**
     * A missing code reads as 1, so a reply without one counts as failure. A missing data object
     * becomes an empty JSONObject, so the callers' optString calls yield empty strings instead of
     * hitting null.
     */
    private JSONObject parseCode(JSONObject jo) {
        code = jo.optInt("code", 1);
        message = jo.optString("message");
        JSONObject data = jo.optJSONObject("data");
        return data == null ? new JSONObject() : data;
    }

    public ForgetPasswdBean ForGetJson(JSONObject jo) throws JSONException {
        JSONObject data = parseCode(jo);
        // The bean gets the code and message just parsed, plus mobile and email, each empty when
        // absent.
        return new ForgetPasswdBean(code, message, data.optString("mobile"), data.optString("email"));
    }

    public void getPwdByPhone(JSONObject jo) throws JSONException {
        parseCode(jo);
    }

    public void getUserGameInfo(JSONObject jo) throws JSONException {
        parseCode(jo);
    }

    public void getRedPoint(JSONObject jo) throws JSONException {
        JSONObject data = parseCode(jo);
        status = data.optString("status");
        redPointText = data.optString("redPointText");
    }

    public void getLatestVersion(JSONObject jo) throws JSONException {
        JSONObject data = parseCode(jo);
        url = data.optString("url");
        method = data.optString("method");
    }

    public void sendVoiceVerifyCode(JSONObject jo) throws JSONException {
        parseCode(jo);
    }

    public void addReadRecord(JSONObject jo) throws JSONException {
        parseCode(jo);
    }

    public void clickPopup(JSONObject jo) throws JSONException {
        parseCode(jo);
    }

    /**
     * null when the reply is not JSON
     */
    public static BaseBean parseBuriedPoint(String data) {
        try {
            JSONObject jo = new JSONObject(data);
            return new BaseBean(jo.optInt("code", 1), jo.optString("message"));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * A failed upload puts the event back into the GIO queue for the next flush.
     */
    public static BaseBean parseBuriedGIO(String data, String postInfo) {
        BaseBean bean = parseBuriedPoint(data);
        // Requeues when the reply is not JSON or its code is non-zero. If postInfo itself is not
        // JSON, the event is only logged and not requeued.
        if (bean == null || bean.code != 0) {
            try {
                CollectData.getInstance().collectGio(new JSONObject(postInfo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return bean;
    }

    public static BaseBean parseBuriedGIONoToken(String data, String postInfo) {
        // Same rule as parseBuriedGIO, but the event goes back through collectGioNoToken.
        BaseBean bean = parseBuriedPoint(data);
        if (bean == null || bean.code != 0) {
            try {
                CollectData.getInstance().collectGioNoToken(new JSONObject(postInfo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return bean;
    }
}
