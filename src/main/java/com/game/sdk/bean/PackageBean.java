/*
 * Parses a reply that has only code and message; a missing code defaults to 1, so it reads as
 * failure.
 */
package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageBean extends BaseBean {

    public PackageBean(int code, String message) {
        super(code, message);
    }

    public static PackageBean parse(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        return new PackageBean(jsonObject.optInt("code", 1), jsonObject.optString("message"));
    }
}
