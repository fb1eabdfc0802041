/*
 * A sub-account entry holding only its gameUserId; parseList builds the lists held by the login,
 * register and add-sub-account beans.
 */
package com.game.sdk.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏小号
 */
public class SubAccountBean {

    private int gameUserId;

    public int getGameUserId() {
        return gameUserId;
    }

    /**
     * [{gameUserId}] -> list; a missing array gives an empty list.
     */
    static List<SubAccountBean> parseList(JSONArray array) {
        List<SubAccountBean> list = new ArrayList<>();
        // array is checked in the loop condition, giving an empty list for null; a missing
        // gameUserId reads as 0.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            SubAccountBean bean = new SubAccountBean();
            bean.gameUserId = object.optInt("gameUserId");
            list.add(bean);
        }
        return list;
    }
}
