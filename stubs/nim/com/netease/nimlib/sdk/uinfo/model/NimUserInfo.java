// Stand-in for the NIM SDK's NimUserInfo.
package com.netease.nimlib.sdk.uinfo.model;

import java.util.Map;

/**
 * Unlike the SDK's interface, name and extensionMap here are writable public fields.
 */
public class NimUserInfo implements UserInfo {
    public final String account;
    public String name;
    public final String avatar;
    public Map<String, Object> extensionMap;

    public NimUserInfo(String account, String name, String avatar) {
        this.account = account;
        this.name = name;
        this.avatar = avatar;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    public Map<String, Object> getExtensionMap() {
        return extensionMap;
    }
}
