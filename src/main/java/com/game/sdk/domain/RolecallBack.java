/*
 * Carries a role-creation result as a public integer code and message, and prints both with a
 * looked-up label.
 */
package com.game.sdk.domain;

import com.game.sdk.util.MResource;

/**
 * 角色创建回调实体（谨慎修改）
 */
public class RolecallBack {
    private static final String TAG = "-----RolecallBack-----";
    public int code;
    public String msg; //返回的信息
    @Override
    public String toString() {
        String string = MResource.getString("a_sdk_tag_msg_tip");
        return "code = " + code + ", " + string + " = '" + msg + "'}";
    }
}
