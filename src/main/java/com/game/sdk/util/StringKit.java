/*
 * Holds shared string constants in an interface; every field is implicitly public static final.
 * Most fields are resource names beginning "a_sdk_" that other code looks up by name. A field's
 * name does not always match its value: yxf_activity_login_quick holds
 * "a_sdk_activity_login_register", and yxf_dialog_vertify_voice keeps that spelling. So check the
 * value, not the name. The link and text fields are computed by method calls when the interface is
 * first initialized, so each keeps the result returned at that moment.
 */
package com.game.sdk.util;

public interface StringKit {
    /**
     * Plain name strings. Changing one only works if a resource with the new name exists for the
     * lookup that uses it.
     */
    public String a_sdk_dialog_stop_add_account = "a_sdk_dialog_stop_add_account";
    public String yxf_activity_float_webview = "a_sdk_activity_float_webview";
    public String yxf_activity_getinfo = "a_sdk_activity_getinfo";
    public String yxf_dialog_loading = "a_sdk_dialog_loading";
    public String yxf_dialog_downing = "a_sdk_dialog_downing";
    public String yxf_dialog_downapk = "a_sdk_dialog_downapk";
    public String yxf_dialog_safe_exit = "a_sdk_dialog_safe_exit";
    public String yxf_dialog_choose_exit = "a_sdk_dialog_choose_exit";
    public String yxf_dialog_popup = "a_sdk_dialog_popup";
    public String yxf_dialog_popup_message = "a_sdk_dialog_popup_message";
    public String yxf_item_nim_group_member_item = "a_sdk_nim_item_group_member";
    public String yxf_activity_wikipedia_webview = "a_sdk_activity_game_wikipedia";
    public String yxf_dialog_nim_group_member = "a_sdk_nim_dialog_group_memberlist";
    public String yxf_item_nim_group_notice_list = "a_sdk_nim_item_group_notice";
    public String yxf_game_nim_member_online = "a_sdk_nim_member_online";
    public String yxf_dialog_nim_big_image = "a_sdk_nim_dialog_view_big_image";
    public String yxf_float_tip_order = "a_sdk_float_tip_order";
    public String yxf_float_tip_hide_dialog = "a_sdk_float_tip_hide_dialog";
    public String yxf_float_tip_hide_layout = "a_sdk_float_tip_hide_layout";
    public String yxf_float_layout = "a_sdk_float_layout";
    public String yxf_edit_list_item = "a_sdk_edit_list_item";
    public String yxf_edit_list = "a_sdk_edit_list";
    public String yxf_item_nim_group_member_title = "a_sdk_nim_item_group_title";
    public String yxf_dialog_vertify_voice = "a_sdk_dialog_vertify_voice";
    public String yxf_dialog_game_guide_share_dialog = "a_sdk_dialog_wikipedia_share";
    public String yxf_game_share_sent_dialog = "a_sdk_dialog_share_sent";
    public String yxf_click_tool_webview = "a_sdk_click_tool_webview";
    public String yxf_speed_float_view_layout = "a_sdk_layout_game_speed";
    public String yxf_activity_forget_chose = "a_sdk_activity_forget_chose";
    public String yxf_activity_forget_chose_pwd = "a_sdk_activity_forget_chose_pwd";
    public String yxf_activity_forget_chose_pwd_phone = "a_sdk_activity_forget_chose_pwd_phone";
    public String yxf_activity_login_phone = "a_sdk_activity_login_phone";
    public String yxf_activity_login_quick = "a_sdk_activity_login_register";
    public String yxf_activity_login_pwd = "a_sdk_activity_login_pwd";

    /**
     * Calls into Constants run once, at interface initialization. Later reads return that first
     * result even if Constants would now return something else.
     */
    public String jump_potocol = Constants.getUserProductLink();
    public String jump_private_potocol = Constants.getPrivacyLink();

    /**
     * These texts come from MResource.getString when the interface is initialized. They are fixed
     * from then on, so a fresh value needs a direct MResource call.
     */
    public String html_prot = MResource.getString("a_sdk_user_agreement");
    public String html_private_prot = MResource.getString("a_sdk_privacy_policy");
    public String open_bf = MResource.getString("a_sdk_no_open_app_detail_pager");
    public String no_bf = MResource.getString("a_sdk_not_install_buff_app");
    public String tips_login = MResource.getString("a_sdk_account_use_all_game");
    public String account_s = MResource.getString("a_sdk_fan_account");
    public String djv_log = MResource.getString("a_sdk_fan_sdk_log");

    /**
     * More resource-name strings of the same kind as the first block, and not looked up here.
     */
    public String yxf_yiyuan_dialog_two_option = "a_sdk_dialog_common_two_option";
    public String yxf_yiyuan_dialog_open_down_option = "a_sdk_dialog_download_tips";
    public String yxf_yiyuan_dialog_web_dialog = "a_sdk_dialog_webview";
    public String yxf_dialog_request_permission = "a_sdk_dialog_request_permission";
    public String yxf_yiyuan_game_speed_dialog_layout = "a_sdk_dialog_game_speed_quick_tips";
    public String yxf_dialog_login_anim = "a_sdk_dialog_login_anim";
}
