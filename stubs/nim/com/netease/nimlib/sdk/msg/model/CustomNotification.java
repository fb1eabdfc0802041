// Stand-in for the NIM SDK's CustomNotification.
package com.netease.nimlib.sdk.msg.model;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomNotification {
    private final String content;

    public CustomNotification(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public JSONObject toJsonObj() {
        try {
            return new JSONObject().put("content", content);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
