/*
 * Failure result given to the game; GameActivity prints its code and msg fields directly in
 * loginError.
 */
package com.game.sdk.domain;

/**
 * 登录失败交给游戏的结果
 */
public class LoginErrorMsg {
    public int code;
    public String msg;

    public LoginErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "LoginErrorMsg{code=" + code + ", msg='" + msg + "'}";
    }
}
