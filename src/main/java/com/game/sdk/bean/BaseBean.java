/*
 * Subclass parse methods fill code and message from the top level of each JSON reply.
 */
package com.game.sdk.bean;

/**
 * 服务端返回的公共字段：code 0 为成功
 */
public class BaseBean {

    public int code;
    public String message;

    public BaseBean() {
    }

    public BaseBean(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
