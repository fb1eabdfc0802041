/*
 * Holds a password-recovery result with no parser of its own: the caller passes all four values
 * in, and getCode and getMessage return the inherited public fields.
 */
package com.game.sdk.bean;

/**
 * 找回密码：账号绑定的手机与邮箱（由 ResultCode.ForGetJson 填写）
 */
public class ForgetPasswdBean extends BaseBean {

    private String mobile;
    private String email;

    public ForgetPasswdBean(int code, String message, String mobile, String email) {
        super(code, message);
        this.mobile = mobile;
        this.email = email;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }
}
