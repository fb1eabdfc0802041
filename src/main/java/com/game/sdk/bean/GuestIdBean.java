/*
 * Parses a reply holding guestid, read from the data object only on code 0, so after a failed or
 * data-less reply getGuestid returns null.
 */
package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class GuestIdBean extends BaseBean {

    private String guestid;

    public GuestIdBean(int code, String message) {
        super(code, message);
    }

    public static GuestIdBean parse(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        GuestIdBean bean = new GuestIdBean(jsonObject.optInt("code", 1), jsonObject.optString("message"));
        JSONObject data = jsonObject.optJSONObject("data");
        if (bean.code == 0 && data != null) {
            // A success with no guestid key gives an empty string, not null.
            bean.guestid = data.optString("guestid");
        }
        return bean;
    }

    public String getGuestid() {
        return guestid;
    }
}
