/*
 * Code and message of a role report. toString labels the message with the text of the
 * a_sdk_tag_msg_tip string resource.
 */
package com.game.sdk.domain;

import com.game.sdk.util.MResource;

/**
 * 角色上报结果
 */
public class RoleResult {
    private int code;
    private String msg;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "code = " + code + ", " + MResource.getString("a_sdk_tag_msg_tip") + " = '" + msg + "'";
    }
}
