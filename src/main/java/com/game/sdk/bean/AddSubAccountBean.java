/*
 * Parses the reply of adding a sub-account: code and message on every path, username and
 * subAccountList only when code is 0 and a data object exists.
 */
package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 添加小号结果
 */
public class AddSubAccountBean extends BaseBean {

    private String username;
    public List<SubAccountBean> subAccountList;

    public AddSubAccountBean(int code, String message) {
        super(code, message);
    }

    public static AddSubAccountBean parse(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        // A missing code defaults to 1, so such a reply counts as failure.
        AddSubAccountBean bean = new AddSubAccountBean(jsonObject.optInt("code", 1), jsonObject.optString("message"));
        JSONObject data = jsonObject.optJSONObject("data");
        if (bean.code == 0 && data != null) {
            bean.username = data.optString("username");
            // On failure the list stays null; on success it is never null.
            bean.subAccountList = SubAccountBean.parseList(data.optJSONArray("subAccountList"));
        }
        return bean;
    }

    public String getUsername() {
        return username;
    }
}
