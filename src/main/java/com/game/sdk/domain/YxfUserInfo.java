/*
 * Account record with public name, mobile, date and user id fields. The token can only be reached
 * through its getter and setter.
 */
package com.game.sdk.domain;

/**
 * 当前登录或本地保存的账号
 */
public class YxfUserInfo {
    public String username;
    public String mobile;
    public Long date;
    public String userid;
    private String token;

    public String getUserid() {
        return userid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
