/*
 * Holds user-facing message texts, each fetched through MResource.getString when Tip is first
 * initialized. The first fourteen fields are static but not final, so other code can reassign
 * them. The last seven are final and keep their first value.
 */
package com.game.sdk.util;

public class Tip {
    public static String NET_WORSE = MResource.getString("a_sdk_network_error"); //网络不给力
    public static String SEND_CODE = MResource.getString("a_sdk_send_code"); //发送验证码
    public static String SEND_CODE_EMPTY = MResource.getString("a_sdk_code_empty_please_input"); //验证码为空，请重新输入
    public static String SEND_CODE_LESS = MResource.getString("a_sdk_please_input_code"); //请输入有效验证码
    public static String PHONE_EMPTY = MResource.getString("a_sdk_phone_empty_please_retry_input"); //手机号为空，请重新输入
    public static String PHONE_FALSE = MResource.getString("a_sdk_phone_error_please_retry_input"); //手机号错误，请重新输入
    public static String USERNAME_EMPTY = MResource.getString("a_sdk_account_empty_please_retry_input"); //账号为空，请重新输入
    public static String PASSWORD_EMPTY = MResource.getString("a_sdk_password_empty_please_retry_input"); //密码为空，请重新输入
    public static String PLEASE_AGREE_PROT = MResource.getString("a_sdk_please_read_agreement"); //请阅读《用户协议》
    public static String IDENTITY_FAIL = MResource.getString("a_sdk_account_fail_please_retry_input"); //身份认证失败，请重新提交
    public static String IDENTITY_SUCC = MResource.getString("a_sdk_account_approve_success"); //身份认证成功
    public static String PIC_SUCC = MResource.getString("a_sdk_screenshort_success"); //截图成功
    public static String COPY_SUCC = MResource.getString("a_sdk_copy_success"); //复制成功
    public static String PASSWORD_RESET_SUCC = MResource.getString("a_sdk_password_edit_success"); //密码重置成功
    /**
     * From here on the fields are final, so they cannot be reassigned, and they hold whatever
     * MResource returned at class initialization.
     */
    public static final String NO_LOGIN = MResource.getString("a_sdk_please_login_tips");
    public static final String UNKNOWN_ERROR = MResource.getString("a_sdk_unknow_error");
    public static final String LOGIN_WAIT = MResource.getString("a_sdk_check_login_safety");
    public static final String REGISTER_SUCCESS = MResource.getString("a_sdk_register_success");
    public static final String CREATE_SUB_ACCOUNT_WAIT = MResource.getString("a_sdk_create_sub_account");
    public static final String NOT_INSTALL_APP = MResource.getString("a_sdk_login_fail_no_install_app");
    public static final String LOGIN_CANCEL = MResource.getString("a_sdk_login_cancel");
}
