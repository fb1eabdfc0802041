/*
 * Supplies the SDK's log and message texts, with each method mapping one fixed key to whatever
 * MResource.getString returns for it. One shared instance lives in the companion object, and
 * callers reach it through INSTANCE, although the public constructor still allows more instances.
 * Nothing is cached here: every call repeats the lookup, so the text follows whatever MResource
 * yields at that moment. Four orientation methods each join two lookups with one space, pairing a
 * direction key with a vertical-screen or landscape angle key. If the direction text is "A" and
 * the angle text is "B", positiveScreen returns "A B", and an empty part leaves a stray leading or
 * trailing space.
 */
package com.game.sdk.util

/**
 * 描述:日志字段统一管理类
 */
class LogStringUtils {
    /**
     * The companion object holds only the shared instance; the class has no fields, so there is no
     * other state to share.
     */
    companion object {
        /**
         * Built on first access. Kotlin's default lazy mode is synchronized, so threads racing on
         * the first read all get the same object. A second instance made through the constructor
         * would return identical texts, because the getters keep no state.
         */
        val INSTANCE by lazy { LogStringUtils() }
    }

    /**
     * 设置
     */
    fun settingLogString():String = MResource.getString("a_sdk_settings_string")

    /**
     * Keys are plain string literals, so a misspelled key still compiles and only shows up when
     * MResource is asked for it at run time.
     */
    fun startPagerType():String = MResource.getString("a_sdk_start_pager_type")

    /**
     * Every getter is a parameterless expression body. Values such as a user name or phone number
     * never pass through here, so callers must append them to the returned label themselves.
     */
    fun userNameAndPassWord():String = MResource.getString("a_sdk_user_name_password")

    fun userPhone():String = MResource.getString("a_sdk_user_phone")

    fun switchDomainName():String = MResource.getString("a_sdk_switch_domain_name")

    /**
     * Error texts come back as fixed labels; the actual exception or message detail is not
     * included and has to be added by the caller.
     */
    fun errorMessage():String = MResource.getString("a_sdk_error_message")

    fun analyzeError():String = MResource.getString("a_sdk_analyze_error")

    //putUserDomain
    fun putDomainError():String = MResource.getString("a_sdk_put_user_domain_error")

    fun apkDownLoadSuccess():String = MResource.getString("a_sdk_apk_down_load_success")

    fun apkDownLoadFail():String = MResource.getString("a_sdk_apk_down_load_fail")

    //空实现
    fun emptyRealize():String = MResource.getString("a_sdk_empty_realize")

    fun gioExecuteResult():String = MResource.getString("a_sdk_gio_execute_result")

    fun statisticsTime():String = MResource.getString("a_sdk_statistics_time")

    fun initString():String = MResource.getString("a_sdk_init_string")

    fun shakeFunction():String = MResource.getString("a_sdk_shake_function")

    fun shakeFunString():String = MResource.getString("a_sdk_shake_function_string")

    fun initDeviceString():String = MResource.getString("a_sdk_init_device_info")

    fun permissionNoOpen():String = MResource.getString("a_sdk_about_permission_no_open")

    fun firstGetDeviceInfo():String = MResource.getString("a_sdk_first_get_device_info")

    /**
     * When locating the text entry, search for the key literal rather than the method name, since
     * the two are worded differently.
     */
    fun deviceInfoFromSp():String = MResource.getString("a_sdk_get_device_info_to_sharePreferences")

    fun saveDevicesInfo():String = MResource.getString("a_sdk_save_devices_info")

    fun loginSuccessTips():String = MResource.getString("a_sdk_login_success_tips")

    fun redPointInterfaceError():String = MResource.getString("a_sdk_red_point_interface_error")

    fun useSelfThreadPool():String = MResource.getString("a_sdk_user_self_tread_pool")

    //开启播报
    fun openSpeedString():String = MResource.getString("a_sdk_open_speed")

    //暂停播报
    fun pauseSpeedString():String = MResource.getString("a_sdk_pause_string")

    fun showFloatTipsFail():String = MResource.getString("a_sdk_float_tips_show_fail")

    fun getFloatResourceFail():String = MResource.getString("a_sdk_get_float_resource_fail")

    fun reportSuccess():String = MResource.getString("a_sdk_report_success")

    fun reportFail():String = MResource.getString("a_sdk_report_fail")

    fun initInterface():String = MResource.getString("a_sdk_init_interface")

    /**
     * The result depends only on the key, so repeated calls return equal strings unless
     * MResource's result changes between them.
     */
    fun checkInfo():String = MResource.getString("a_sdk_check_info")

    fun failShowLoginDialog():String = MResource.getString("a_sdk_five_min_no_login_dialog")

    fun noInitMainThread():String = MResource.getString("a_sdk_no_init_main_thread")

    fun testEnvironment():String = MResource.getString("a_sdk_test_environment")

    fun checkVersion():String = MResource.getString("a_sdk_check_version")

    fun evokeLogin():String = MResource.getString("a_sdk_evoke_login")

    fun removeService():String = MResource.getString("a_sdk_remove_service")

    fun readV2Info():String = MResource.getString("a_sdk_read_v2_info")

    fun authorError():String = MResource.getString("a_sdk_author_error")

    fun channelString():String = MResource.getString("a_sdk_channel")

    /**
     * Returns the text stored under a_sdk_empty, not an empty Kotlin string, so it cannot stand in
     * for "" in comparisons or isEmpty checks.
     */
    fun emptyString():String = MResource.getString("a_sdk_empty")

    /**
     * Like emptyString, this is looked-up label text, not a boolean or a non-empty marker that
     * code can test against.
     */
    fun noEmptyString():String = MResource.getString("a_sdk_no_empty")

    fun getOiadLog():String = MResource.getString("a_sdk_get_oaid")

    fun noSupportDevices():String = MResource.getString("a_sdk_no_support_devices")

    fun configFileFail():String = MResource.getString("a_sdk_load_config_file_fail")

    fun noSupportDeviceFirm():String = MResource.getString("a_sdk_no_support_device_firm")

    fun interfaceAnsync():String = MResource.getString("a_sdk_interface_ansync")

    fun refalectError():String = MResource.getString("a_sdk_reflect_error")

    fun analyzeInfoError():String = MResource.getString("a_sdk_channel_analyze_info_error")

    fun uploadLocalInfo():String = MResource.getString("a_sdk_upload_local_devices_info")

    /**
     * The channel-related error texts use distinct keys, so each failure path can be told apart in
     * the log output by its wording.
     */
    fun analyzeInfoException():String = MResource.getString("a_sdk_analyze_info_exception")

    //正向竖屏
    fun positiveVerticalScreen():String = "${MResource.getString("a_sdk_positive_direction")} ${MResource.getString("a_sdk_vertical_screen_angle")}"

    //正向横屏
    fun positiveScreen():String = "${MResource.getString("a_sdk_positive_direction")} ${MResource.getString("a_sdk_screen_angle")}"

    //反向竖屏
    fun oppositeVerticalScreen():String = "${MResource.getString("a_sdk_opposite_direction")} ${MResource.getString("a_sdk_vertical_screen_angle")}"

    //反向横屏
    fun oppositeScreen():String = "${MResource.getString("a_sdk_opposite_direction")} ${MResource.getString("a_sdk_screen_angle")}"

    /**
     * Role-info texts for fetch, commit, commit failure and upload failure each have their own
     * key, so each outcome can be worded independently.
     */
    fun roleInfoUpLoadFail():String = MResource.getString("a_sdk_role_info_upload_fail")

    fun getRoleInfo():String = MResource.getString("a_sdk_get_role_info")

    fun commitRoleInfo():String = MResource.getString("a_sdk_commit_role_info")

    fun commitRoleInfoFail():String = MResource.getString("a_sdk_commit_role_info_fail")

    fun pleaseLogin():String = MResource.getString("a_sdk_please_login")

    /**
     * Only the prompt text is returned; no amount is read or validated here.
     */
    fun pleaseInputMoney():String = MResource.getString("a_sdk_please_info_money")

    fun redPointStart():String = MResource.getString("a_sdk_red_point_start")

    fun redPointFail():String = MResource.getString("a_sdk_red_point_show_fail")

    fun floatFail():String = MResource.getString("a_sdk_float_show_fail")

    fun hideFloatFail():String = MResource.getString("a_sdk_float_hide_fail")

    /**
     * The guest-id texts cover an id that already exists, the start of writing it and an id
     * already saved, each under a separate key.
     */
    fun alreadyHasGuestId():String = MResource.getString("a_sdk_already_has_guestId")

    fun writeGuestIdLog():String = MResource.getString("a_sdk_start_write_guestId_in_sdkcard")

    fun guestIdHasSave():String = MResource.getString("a_sdk_guestId_already_save")

    fun hasThisPermission():String = MResource.getString("a_sdk_has_this_permission")

    fun notHasThisPermission():String = MResource.getString("a_sdk_no_has_this_permission")

    fun notHasPhonePermission():String = MResource.getString("a_sdk_no_has_phone_permission")

    fun notInstallQQLog():String = MResource.getString("a_sdk_please_install_QQ")

    fun noInstallQQOrVersionNotSupport():String = MResource.getString("a_sdk_no_install_QQ_or_version_not_support")

    fun noHasSupportApp():String = MResource.getString("a_sdk_no_has_support_app")

    fun noOpenAppointPager():String = MResource.getString("a_sdk_no_open_appoint_pager")

    /**
     * hasNavHeightLog and navHeightLog read different keys; the navigation height value itself is
     * not part of either result.
     */
    fun hasNavHeightLog():String = MResource.getString("a_sdk_has_nav_height")

    fun navHeightLog():String = MResource.getString("a_sdk_nav_height")

    fun nimRoteError():String = MResource.getString("a_sdk_nim_rote_error")

    fun requestRedListError():String = MResource.getString("a_sdk_request_red_list_interface_error")

    fun sysMessageTransError():String = MResource.getString("a_sdk_sys_message_trans_error")

    fun sendFailLog():String = MResource.getString("a_sdk_send_fail")

    //正在登录
    fun loginAnimLog():String = MResource.getString("a_sdk_login_anim")

    //无需申请的权限
    fun onRequestPermission():String = MResource.getString("a_sdk_no_request_permission")

    //当前需申请的权限
    fun currentRequestPermission():String = MResource.getString("a_sdk_current_request_permission")

    fun strongCheckLog():String = MResource.getString("a_sdk_strong_check")

    //获取渠道号信息错误
    fun errorObtainChannelInfo():String = MResource.getString("a_sdk_error_obtain_channel_info")

    //传参
    fun passParameter():String = MResource.getString("a_sdk_pass_parameter")

    /**
     * Success and failure of the user-info commit use separate keys, so changing one wording
     * leaves the other untouched.
     */
    fun commitSuccessUserInfo():String = MResource.getString("a_sdk_commit_user_info_success")

    fun commitFailUserInfo():String = MResource.getString("a_sdk_commit_user_info_fail")

    /**
     * Only a label comes back; no result value passes through this method.
     */
    fun returnResult():String = MResource.getString("a_sdk_return_result")

    //二次登录
    fun accountDefaultLogin():String = MResource.getString("a_sdk_sub_account_default_login")

    //消息读取记录
    fun messageReadRecord():String = MResource.getString("a_sdk_message_read_record")

    //合作渠道登录信息
    fun combinedLandingLog():String = MResource.getString("a_sdk_combined_landing")

    //合作渠道登录事件
    fun combinedLandingPagerLog():String = MResource.getString("a_sdk_combined_landing_pager")

    //发送语音验证码
    fun sendVoiceCodeLog():String = MResource.getString("a_sdk_send_voice_code")

    //点击进入个人中心
    fun clickEnterCenter():String = MResource.getString("a_sdk_click_float_enter_user_center")

    //隐藏红点
    fun hiddenRedPoint():String = MResource.getString("a_sdk_hidden_red_point")

    //进入申请权限执行内部方法
    fun enterRequestPermission():String = MResource.getString("a_sdk_enter_request_permission")

    /**
     * The URL is not part of the returned text. Callers concatenate it after this label, and the
     * same applies to the file name in the next getter.
     */
    fun downLoadApkUrlLog():String = MResource.getString("a_sdk_down_load_apk_url")

    fun downLoadApkNameLog():String = MResource.getString("a_sdk_down_load_apk_name")

    fun webProcessLog():String = MResource.getString("a_sdk_webview_process")

    fun redPackageStatusLog():String = MResource.getString("a_sdk_red_package_status")

    /**
     * Each status getter has a matching error getter under its own key, both for the red package
     * and for the red point.
     */
    fun redPackageStatusError():String = MResource.getString("a_sdk_red_package_status_error")

    fun redPointStatus():String = MResource.getString("a_sdk_red_point_status")

    fun redPointStatusError():String = MResource.getString("a_sdk_red_point_status_error")

    fun userNotJoinGroup():String = MResource.getString("a_sdk_user_not_join_group")

    fun outSizeLinkAppJump():String = MResource.getString("a_sdk_outsize_link_app_jump")

    fun interceptLinkLog():String = MResource.getString("a_sdk_intercept_link")

    fun firstDetailPagerLog():String = MResource.getString("a_sdk_first_pager_detail")

    /**
     * A new getter follows the same one-line pattern, and its key needs a matching entry that
     * MResource.getString can look up.
     */
    fun destroyPagerErrorLog():String = MResource.getString("a_sdk_destroy_pager_error")
}
