/*
 * Parses a reply that carries only code and message; a missing code becomes 1, a failure.
 */
package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeBean extends BaseBean {

    public CodeBean(int code, String message) {
        super(code, message);
    }

    public static CodeBean parse(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        return new CodeBean(jsonObject.optInt("code", 1), jsonObject.optString("message"));
    }
}
