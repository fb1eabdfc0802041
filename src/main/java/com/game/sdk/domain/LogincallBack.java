/*
 * Success result given to the game; the example prints cpToken and userId from it.
 */
package com.game.sdk.domain;

/**
 * 登录成功交给游戏的结果
 */
public class LogincallBack {
    public String cpToken;
    public String userId;

    @Override
    public String toString() {
        return "LogincallBack{cpToken='" + cpToken + "', userId='" + userId + "'}";
    }
}
