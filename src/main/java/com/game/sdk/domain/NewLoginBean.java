/*
 * Login reply holding only code and message; parseJson returns null instead of throwing, so a null
 * result marks an unreadable reply.
 */
package com.game.sdk.domain;

import com.game.sdk.bean.BaseBean;

import org.json.JSONObject;

public class NewLoginBean extends BaseBean {

    public NewLoginBean(int code, String message) {
        super(code, message);
    }

    /**
     * null when the reply is missing or not JSON
     */
    public static NewLoginBean parseJson(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A JSON reply with no code key gives 1, a failure rather than null.
            return new NewLoginBean(jsonObject.optInt("code", 1), jsonObject.optString("message"));
        } catch (Exception e) {
            return null;
        }
    }
}
