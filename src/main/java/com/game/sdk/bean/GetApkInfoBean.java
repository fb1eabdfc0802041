/*
 * Parses download info: on code 0 with a data object it copies downloadUrl, fileName and each
 * packageNames entry, otherwise only code and message are set.
 */
package com.game.sdk.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 下载信息：downloadUrl 为安装包地址，fileName 为保存名（不含 .apk），packageNames 为可识别的包名
 */
public class GetApkInfoBean extends BaseBean {

    public String downloadUrl;
    public String fileName;
    /**
     * Starts empty, so callers get an empty list rather than null on failure or a missing array.
     */
    public ArrayList<String> packageNames = new ArrayList<>();

    public GetApkInfoBean(int code, String message) {
        super(code, message);
    }

    public static GetApkInfoBean parse(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        GetApkInfoBean bean = new GetApkInfoBean(jsonObject.optInt("code", 1), jsonObject.optString("message"));
        JSONObject data = jsonObject.optJSONObject("data");
        if (bean.code == 0 && data != null) {
            bean.downloadUrl = data.optString("downloadUrl");
            bean.fileName = data.optString("fileName");
            JSONArray names = data.optJSONArray("packageNames");
            // names is checked inside the loop condition, so a missing packageNames array adds
            // nothing.
            for (int i = 0; names != null && i < names.length(); i++) {
                bean.packageNames.add(names.optString(i));
            }
        }
        return bean;
    }
}
