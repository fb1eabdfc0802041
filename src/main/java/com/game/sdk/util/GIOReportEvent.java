/*
 * Builds one analytics payload per call as a JSONObject and passes it to the CollectData singleton
 * through GrowIoCollectNoToken, together with a fixed event-name string. Every method reads shared
 * global state at the moment it is called: SDKAppService.gameid and yiYuanInfo, the BffKit guest
 * id and NimManager's current group, so the values sent are whatever that state holds then. The
 * class keeps no state of its own beyond constant key strings. For most methods, a JSONException
 * from any put jumps past the send, so that event is dropped after its stack trace is printed.
 * sdk_game_entrance_view builds its payload without a try block.
 */
package com.game.sdk.util;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.chart.NimGroupDetailBean;
import com.game.sdk.speed.SpeedCodeApi;
import com.game.sdk.task.CollectData;
import com.game.sdk.ui.nim.manager.NimManager;
import com.game.sdk.util.collect.CollectParamsBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that each build one analytics payload and pass it to
 * CollectData.GrowIoCollectNoToken under a fixed event name. Field sets differ per event, so a key
 * added to one method is not added to the others. sdk_version is Constants.SDK_VERSION_NAME in
 * every method.
 */
public class GIOReportEvent {


    /**
     * Reports that the update popup was shown. The payload is game_ID, guestid, sdk_version,
     * spreadChannel and sdk_getGuestid_type. DownDialogClick, CancelDialogClick,
     * DownloadGameSuccess, StartInstallGame and InstallGameSuccess send this same key set and
     * differ only in the event name.
     */
    public static void showUpdateDialog() {
        JSONObject jsonObjectApp1 = new JSONObject();
        try {
            jsonObjectApp1.put("game_ID", SDKAppService.gameid);
            // Checking hasGuestId first means "guestid" is always written, as an empty string when
            // there is no id. nimGoDownApp and sdkJumpToApp instead call getGuestId without this
            // check.
            if (BffKit.hasGuestId()) {
                jsonObjectApp1.put("guestid", BffKit.getGuestId());
            } else {
                jsonObjectApp1.put("guestid", "");
            }

            jsonObjectApp1.put("sdk_version", Constants.SDK_VERSION_NAME);

            // yiYuanInfo may be null before it is set elsewhere. The ternary then writes "" so the
            // spreadChannel key is still present rather than throwing a NullPointerException.
            jsonObjectApp1.put("spreadChannel", SDKAppService.yiYuanInfo != null ? SDKAppService.yiYuanInfo.getSpreadChannel() : "");
            // The guest-id type is read from SpUtil under the key "type_of_guestid" using the
            // global application context. The IM group events further down do not send this field.
            jsonObjectApp1.put("sdk_getGuestid_type",
                    SpUtil.getGuestIdType(ContextManager.getGlobalContext(), "type_of_guestid"));

            // The event name is the only thing that distinguishes this payload from the click,
            // download and install events below. Keep each name unique per method.
            CollectData.getInstance().GrowIoCollectNoToken("sdk_update_popup_pageView_count", jsonObjectApp1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent when the update button of the update popup is pressed. Its fields match
     * showUpdateDialog.
     */
    public static void DownDialogClick() {
        JSONObject jsonObjectApp1 = new JSONObject();
        try {
            jsonObjectApp1.put("game_ID", SDKAppService.gameid);
            if (BffKit.hasGuestId()) {
                jsonObjectApp1.put("guestid", BffKit.getGuestId());
            } else {
                jsonObjectApp1.put("guestid", "");
            }
            jsonObjectApp1.put("sdk_version", Constants.SDK_VERSION_NAME);
            jsonObjectApp1.put("spreadChannel", SDKAppService.yiYuanInfo != null ? SDKAppService.yiYuanInfo.getSpreadChannel() : "");
            jsonObjectApp1.put("sdk_getGuestid_type",
                    SpUtil.getGuestIdType(ContextManager.getGlobalContext(), "type_of_guestid"));

            // This is the one line that differs from showUpdateDialog: the event name for the
            // update click.
            CollectData.getInstance().GrowIoCollectNoToken("sdk_update_popup_update_click_count", jsonObjectApp1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent when the update popup's cancel button is pressed. The payload has the same keys as
     * showUpdateDialog.
     */
    public static void CancelDialogClick() {

        JSONObject jsonObjectApp1 = new JSONObject();
        try {
            jsonObjectApp1.put("game_ID", SDKAppService.gameid);
            if (BffKit.hasGuestId()) {
                jsonObjectApp1.put("guestid", BffKit.getGuestId());
            } else {
                jsonObjectApp1.put("guestid", "");
            }
            jsonObjectApp1.put("sdk_version", Constants.SDK_VERSION_NAME);
            jsonObjectApp1.put("spreadChannel", SDKAppService.yiYuanInfo != null ? SDKAppService.yiYuanInfo.getSpreadChannel() : "");
            jsonObjectApp1.put("sdk_getGuestid_type",
                    SpUtil.getGuestIdType(ContextManager.getGlobalContext(), "type_of_guestid"));

            CollectData.getInstance().GrowIoCollectNoToken("sdk_update_popup_cancel_click_count", jsonObjectApp1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * storagePermission is written unchanged as an int under "storage_permission". The meaning of
     * its values is set by the caller, not by this method.
     */
    public static void StartDownloadGame(int storagePermission) {
        JSONObject jsonObjectApp1 = new JSONObject();
        try {
            jsonObjectApp1.put("game_ID", SDKAppService.gameid);
            // storage_permission is the only extra key beyond the shared update-flow set. It is
            // placed right after game_ID.
            jsonObjectApp1.put("storage_permission", storagePermission);
            if (BffKit.hasGuestId()) {
                jsonObjectApp1.put("guestid", BffKit.getGuestId());
            } else {
                jsonObjectApp1.put("guestid", "");
            }
            jsonObjectApp1.put("sdk_version", Constants.SDK_VERSION_NAME);
            jsonObjectApp1.put("spreadChannel", SDKAppService.yiYuanInfo != null ? SDKAppService.yiYuanInfo.getSpreadChannel() : "");
            jsonObjectApp1.put("sdk_getGuestid_type",
                    SpUtil.getGuestIdType(ContextManager.getGlobalContext(), "type_of_guestid"));

            CollectData.getInstance().GrowIoCollectNoToken("sdk_update_startLoad_count", jsonObjectApp1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The error text goes in unchanged under "sdk_load_error". With Android's org.json, putting a
     * null value removes the key, so a null str yields a payload without that field rather than a
     * failure.
     */
    public static void StartDownloadGameError(String str) {
        JSONObject jsonObjectApp1 = new JSONObject();
        try {
            jsonObjectApp1.put("game_ID", SDKAppService.gameid);
            jsonObjectApp1.put("sdk_load_error", str);
            if (BffKit.hasGuestId()) {
                jsonObjectApp1.put("guestid", BffKit.getGuestId());
            } else {
                jsonObjectApp1.put("guestid", "");
            }
            jsonObjectApp1.put("sdk_version", Constants.SDK_VERSION_NAME);
            jsonObjectApp1.put("spreadChannel", SDKAppService.yiYuanInfo != null ? SDKAppService.yiYuanInfo.getSpreadChannel() : "");
            jsonObjectApp1.put("sdk_getGuestid_type",
                    SpUtil.getGuestIdType(ContextManager.getGlobalContext(), "type_of_guestid"));

            CollectData.getInstance().GrowIoCollectNoToken("sdk_update_error_count", jsonObjectApp1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reported after a game download finishes. Together with StartDownloadGame, StartInstallGame
     * and InstallGameSuccess, it lets the collector count each stage of the update flow
     * separately.
     */
    public static void DownloadGameSuccess() {
        JSONObject jsonObjectApp1 = new JSONObject();
        try {
            jsonObjectApp1.put("game_ID", SDKAppService.gameid);
            if (BffKit.hasGuestId()) {
                jsonObjectApp1.put("guestid", BffKit.getGuestId());
            } else {
                jsonObjectApp1.put("guestid", "");
            }
            jsonObjectApp1.put("sdk_version", Constants.SDK_VERSION_NAME);
            jsonObjectApp1.put("spreadChannel", SDKAppService.yiYuanInfo != null ? SDKAppService.yiYuanInfo.getSpreadChannel() : "");
            jsonObjectApp1.put("sdk_getGuestid_type",
                    SpUtil.getGuestIdType(ContextManager.getGlobalContext(), "type_of_guestid"));

            CollectData.getInstance().GrowIoCollectNoToken("sdk_update_loadSuc_count", jsonObjectApp1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reported when installation begins. The payload matches the other update-flow events.
     */
    public static void StartInstallGame() {
        JSONObject jsonObjectApp1 = new JSONObject();
        try {
            jsonObjectApp1.put("game_ID", SDKAppService.gameid);
            if (BffKit.hasGuestId()) {
                jsonObjectApp1.put("guestid", BffKit.getGuestId());
            } else {
                jsonObjectApp1.put("guestid", "");
            }

            jsonObjectApp1.put("sdk_version", Constants.SDK_VERSION_NAME);
            jsonObjectApp1.put("spreadChannel", SDKAppService.yiYuanInfo != null ? SDKAppService.yiYuanInfo.getSpreadChannel() : "");
            jsonObjectApp1.put("sdk_getGuestid_type",
                    SpUtil.getGuestIdType(ContextManager.getGlobalContext(), "type_of_guestid"));


            CollectData.getInstance().GrowIoCollectNoToken("sdk_update_startInstall_count", jsonObjectApp1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reported when installation completes. The payload carries no field that ties it to the
     * earlier download event; linking them is left to guestid and game_ID.
     */
    public static void InstallGameSuccess() {
        JSONObject jsonObjectApp1 = new JSONObject();
        try {
            jsonObjectApp1.put("game_ID", SDKAppService.gameid);
            if (BffKit.hasGuestId()) {
                jsonObjectApp1.put("guestid", BffKit.getGuestId());
            } else {
                jsonObjectApp1.put("guestid", "");
            }
            jsonObjectApp1.put("sdk_version", Constants.SDK_VERSION_NAME);
            jsonObjectApp1.put("spreadChannel", SDKAppService.yiYuanInfo != null ? SDKAppService.yiYuanInfo.getSpreadChannel() : "");
            jsonObjectApp1.put("sdk_getGuestid_type",
                    SpUtil.getGuestIdType(ContextManager.getGlobalContext(), "type_of_guestid"));

            CollectData.getInstance().GrowIoCollectNoToken("sdk_update_installSuc_count", jsonObjectApp1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * These key names are shared by the group orientation events and the red-envelope events.
     * Changing one renames the field in all of them.
     */
    public static final String im_ID = "im_ID";
    public static final String im_name = "im_name";

    /**
     * Reports the group tips being shown. Like every group event up to returnScreenIconClick, it
     * first fetches the current group detail from the NimManager singleton and takes im_ID and
     * im_name from its getData().
     */
    public static void tipsShow() {
        NimGroupDetailBean nimGroupDetailBean = NimManager.Companion.getINSTANCE().getCurrentGroupDetailBean();
        // When no group detail is loaded, the method returns before building anything, so no event
        // is recorded at all. addImBase, by contrast, still lets the event go out without IM keys.
        if (nimGroupDetailBean == null) return;

        JSONObject jsonObjectApp1 = new JSONObject();
        try {
            jsonObjectApp1.put("game_ID", SDKAppService.gameid);
            // The id and name are read from getData() at send time. If the user switches group
            // between showing and closing the tips, the two events carry different groups.
            jsonObjectApp1.put(im_ID, nimGroupDetailBean.getData().getId());
            jsonObjectApp1.put(im_name, nimGroupDetailBean.getData().getName());
            if (BffKit.hasGuestId()) {
                jsonObjectApp1.put("guestid", BffKit.getGuestId());
            } else {
                jsonObjectApp1.put("guestid", "");
            }

            // Group events send sdk_version and spreadChannel but not sdk_getGuestid_type.
            jsonObjectApp1.put("sdk_version", Constants.SDK_VERSION_NAME);
            jsonObjectApp1.put("spreadChannel", SDKAppService.yiYuanInfo != null ? SDKAppService.yiYuanInfo.getSpreadChannel() : "");


            CollectData.getInstance().GrowIoCollectNoToken("sdk_group_HengOrShu_tips_view", jsonObjectApp1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent when the group tips are closed. It uses the same guard and key set as tipsShow.
     */
    public static void closeTipsShow() {
        NimGroupDetailBean nimGroupDetailBean = NimManager.Companion.getINSTANCE().getCurrentGroupDetailBean();
        if (nimGroupDetailBean == null) return;

        JSONObject jsonObjectApp1 = new JSONObject();
        try {
            jsonObjectApp1.put("game_ID", SDKAppService.gameid);
            jsonObjectApp1.put(im_ID, nimGroupDetailBean.getData().getId());
            jsonObjectApp1.put(im_name, nimGroupDetailBean.getData().getName());
            if (BffKit.hasGuestId()) {
                jsonObjectApp1.put("guestid", BffKit.getGuestId());
            } else {
                jsonObjectApp1.put("guestid", "");
            }

            jsonObjectApp1.put("sdk_version", Constants.SDK_VERSION_NAME);
            jsonObjectApp1.put("spreadChannel", SDKAppService.yiYuanInfo != null ? SDKAppService.yiYuanInfo.getSpreadChannel() : "");


            CollectData.getInstance().GrowIoCollectNoToken("sdk_group_HengOrShu_tips_close_click_count", jsonObjectApp1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent under "sdk_group_Adjust_Shu_State_click_count". It uses the same guard and fields as
     * tipsShow.
     */
    public static void fullScreenChange() {
        NimGroupDetailBean nimGroupDetailBean = NimManager.Companion.getINSTANCE().getCurrentGroupDetailBean();
        if (nimGroupDetailBean == null) return;

        JSONObject jsonObjectApp1 = new JSONObject();
        try {
            jsonObjectApp1.put("game_ID", SDKAppService.gameid);
            jsonObjectApp1.put(im_ID, nimGroupDetailBean.getData().getId());
            jsonObjectApp1.put(im_name, nimGroupDetailBean.getData().getName());
            if (BffKit.hasGuestId()) {
                jsonObjectApp1.put("guestid", BffKit.getGuestId());
            } else {
                jsonObjectApp1.put("guestid", "");
            }

            jsonObjectApp1.put("sdk_version", Constants.SDK_VERSION_NAME);
            jsonObjectApp1.put("spreadChannel", SDKAppService.yiYuanInfo != null ? SDKAppService.yiYuanInfo.getSpreadChannel() : "");


            CollectData.getInstance().GrowIoCollectNoToken("sdk_group_Adjust_Shu_State_click_count", jsonObjectApp1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent under "sdk_group_Shu_State_view". It pairs with fullScreenChange as the view
     * counterpart of that click.
     */
    public static void fullScreenChartRoomShow() {
        NimGroupDetailBean nimGroupDetailBean = NimManager.Companion.getINSTANCE().getCurrentGroupDetailBean();
        if (nimGroupDetailBean == null) return;

        JSONObject jsonObjectApp1 = new JSONObject();
        try {
            jsonObjectApp1.put("game_ID", SDKAppService.gameid);
            jsonObjectApp1.put(im_ID, nimGroupDetailBean.getData().getId());
            jsonObjectApp1.put(im_name, nimGroupDetailBean.getData().getName());
            if (BffKit.hasGuestId()) {
                jsonObjectApp1.put("guestid", BffKit.getGuestId());
            } else {
                jsonObjectApp1.put("guestid", "");
            }

            jsonObjectApp1.put("sdk_version", Constants.SDK_VERSION_NAME);
            jsonObjectApp1.put("spreadChannel", SDKAppService.yiYuanInfo != null ? SDKAppService.yiYuanInfo.getSpreadChannel() : "");


            CollectData.getInstance().GrowIoCollectNoToken("sdk_group_Shu_State_view", jsonObjectApp1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sent under "sdk_group_Adjust_Heng_State_click_count". It mirrors fullScreenChange with the
     * Heng state name.
     */
    public static void screenChange() {
        NimGroupDetailBean nimGroupDetailBean = NimManager.Companion.getINSTANCE().getCurrentGroupDetailBean();
        if (nimGroupDetailBean == null) return;

        JSONObject jsonObjectApp1 = new JSONObject();
        try {
            jsonObjectApp1.put("game_ID", SDKAppService.gameid);
            jsonObjectApp1.put(im_ID, nimGroupDetailBean.getData().getId());
            jsonObjectApp1.put(im_name, nimGroupDetailBean.getData().getName());
            if (BffKit.hasGuestId()) {
                jsonObjectApp1.put("guestid", BffKit.getGuestId());
            } else {
                jsonObjectApp1.put("guestid", "");
            }

            jsonObjectApp1.put("sdk_version", Constants.SDK_VERSION_NAME);
            jsonObjectApp1.put("spreadChannel", SDKAppService.yiYuanInfo != null ? SDKAppService.yiYuanInfo.getSpreadChannel() : "");


            CollectData.getInstance().GrowIoCollectNoToken("sdk_group_Adjust_Heng_State_click_count", jsonObjectApp1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent under "sdk_group_Heng_State_view". It mirrors fullScreenChartRoomShow.
     */
    public static void screenChartRoomShow() {
        NimGroupDetailBean nimGroupDetailBean = NimManager.Companion.getINSTANCE().getCurrentGroupDetailBean();
        if (nimGroupDetailBean == null) return;

        JSONObject jsonObjectApp1 = new JSONObject();
        try {
            jsonObjectApp1.put("game_ID", SDKAppService.gameid);
            jsonObjectApp1.put(im_ID, nimGroupDetailBean.getData().getId());
            jsonObjectApp1.put(im_name, nimGroupDetailBean.getData().getName());
            if (BffKit.hasGuestId()) {
                jsonObjectApp1.put("guestid", BffKit.getGuestId());
            } else {
                jsonObjectApp1.put("guestid", "");
            }

            jsonObjectApp1.put("sdk_version", Constants.SDK_VERSION_NAME);
            jsonObjectApp1.put("spreadChannel", SDKAppService.yiYuanInfo != null ? SDKAppService.yiYuanInfo.getSpreadChannel() : "");


            CollectData.getInstance().GrowIoCollectNoToken("sdk_group_Heng_State_view", jsonObjectApp1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sent under "sdk_group_Shu_State_return_click_count". This is the last of the group events
     * that skip reporting when no group detail is loaded.
     */
    public static void returnScreenIconClick() {
        NimGroupDetailBean nimGroupDetailBean = NimManager.Companion.getINSTANCE().getCurrentGroupDetailBean();
        if (nimGroupDetailBean == null) return;

        JSONObject jsonObjectApp1 = new JSONObject();
        try {
            jsonObjectApp1.put("game_ID", SDKAppService.gameid);
            jsonObjectApp1.put(im_ID, nimGroupDetailBean.getData().getId());
            jsonObjectApp1.put(im_name, nimGroupDetailBean.getData().getName());
            if (BffKit.hasGuestId()) {
                jsonObjectApp1.put("guestid", BffKit.getGuestId());
            } else {
                jsonObjectApp1.put("guestid", "");
            }

            jsonObjectApp1.put("sdk_version", Constants.SDK_VERSION_NAME);
            jsonObjectApp1.put("spreadChannel", SDKAppService.yiYuanInfo != null ? SDKAppService.yiYuanInfo.getSpreadChannel() : "");


            CollectData.getInstance().GrowIoCollectNoToken("sdk_group_Shu_State_return_click_count", jsonObjectApp1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * This key is shared by the download, app-jump and wiki events to carry the caller's
     * usersource string.
     */
    public static final String baike_usersource = "baike_usersource";

    /**
     * The parameter is_downLoad is written under "sdk_module_wakeup_app", not "is_download". type
     * goes in as an int under "sdk_module_type". nimGoDownAppDialog uses the same keys with
     * different sources, so the two events are not field-for-field comparable.
     */
    public static void nimGoDownApp(int is_downLoad, int type, String usersource, String pageName, String pageLink) {

        JSONObject jsonObjectApp1 = new JSONObject();

        try {
            jsonObjectApp1.put("game_name", Util.getAppName(ContextManager.getGlobalContext()));
            jsonObjectApp1.put("game_ID", SDKAppService.gameid);
            // getGuestId is called without the hasGuestId check used elsewhere. If it returns
            // null, Android's org.json drops the key instead of writing "".
            jsonObjectApp1.put("guestid", BffKit.getGuestId());
            jsonObjectApp1.put("sdk_module_wakeup_app", is_downLoad);
            jsonObjectApp1.put(baike_usersource, usersource);
            jsonObjectApp1.put("sdk_module_type", type);
            jsonObjectApp1.put("sdk_version", Constants.SDK_VERSION_NAME);
            jsonObjectApp1.put("spreadChannel", SDKAppService.yiYuanInfo != null ? SDKAppService.yiYuanInfo.getSpreadChannel() : "");
            jsonObjectApp1.put("jump_app_page_name", pageName);
            jsonObjectApp1.put("page_link", pageLink);

            CollectData.getInstance().GrowIoCollectNoToken("sdk_download_count", jsonObjectApp1);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Only types 1, 2, 3, 5 and 10 are reported. Any other value, for example 4 or 0, returns
     * before a payload is built. Here is_downLoad goes under "is_download", while isOpportunity
     * fills "sdk_module_wakeup_app".
     */
    public static void nimGoDownAppDialog(int is_downLoad, int type, int isOpportunity, String usersource, String pageName, String pageLink) {
        if (type != 1 && type != 2 && type != 3 && type != 5 && type != 10)
            return;

        JSONObject jsonObjectApp1 = new JSONObject();
        try {
            jsonObjectApp1.put("game_name", Util.getAppName(ContextManager.getGlobalContext()));
            jsonObjectApp1.put("game_ID", SDKAppService.gameid);
            jsonObjectApp1.put("is_download", is_downLoad);
            jsonObjectApp1.put(baike_usersource, usersource);
            jsonObjectApp1.put("sdk_module_wakeup_app", isOpportunity);

            // sdk_module_type is collapsed to the string "4" for type 5 and "1" for types 1, 2, 3
            // and 10. For example, type 10 is sent as "1". The value is a String here, whereas
            // nimGoDownApp and sdkJumpToApp send the raw int.
            if (type == 5)
                jsonObjectApp1.put("sdk_module_type", "4");
            else
                jsonObjectApp1.put("sdk_module_type", "1");

            if (BffKit.hasGuestId()) {
                jsonObjectApp1.put("guestid", BffKit.getGuestId());
            } else {
                jsonObjectApp1.put("guestid", "");
            }

            jsonObjectApp1.put("sdk_version", Constants.SDK_VERSION_NAME);

            // pageName and pageLink are passed through unchanged. A null value removes the key
            // from the payload.
            jsonObjectApp1.put("jump_app_page_name", pageName);
            jsonObjectApp1.put("page_link", pageLink);

            jsonObjectApp1.put("spreadChannel", SDKAppService.yiYuanInfo != null ? SDKAppService.yiYuanInfo.getSpreadChannel() : "");

            CollectData.getInstance().GrowIoCollectNoToken("sdk_download_popup_count", jsonObjectApp1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter order differs from nimGoDownApp: pageName, pageLink, then usersource last. All
     * three are Strings, so a caller that swaps positions still compiles but reports the values
     * under the wrong keys.
     */
    public static void sdkJumpToApp(int isWhetherWakingUpTheOpportunity, int type, String pageName, String pageLink, String usersource) {

        JSONObject jsonObjectApp1 = new JSONObject();
        try {
            jsonObjectApp1.put("game_name", Util.getAppName(ContextManager.getGlobalContext()));
            jsonObjectApp1.put("game_ID", SDKAppService.gameid);

            jsonObjectApp1.put(baike_usersource, usersource);
            jsonObjectApp1.put("sdk_module_type", type);

            // As in nimGoDownApp, the guest id is taken directly without the hasGuestId fallback
            // to "".
            jsonObjectApp1.put("guestid", BffKit.getGuestId());
            jsonObjectApp1.put("sdk_module_wakeup_app", isWhetherWakingUpTheOpportunity);
            jsonObjectApp1.put("jump_app_page_name", pageName);
            jsonObjectApp1.put("page_link", pageLink);
            jsonObjectApp1.put("sdk_version", Constants.SDK_VERSION_NAME);
            jsonObjectApp1.put("spreadChannel", SDKAppService.yiYuanInfo != null ? SDKAppService.yiYuanInfo.getSpreadChannel() : "");

            CollectData.getInstance().GrowIoCollectNoToken("sdk_wakeup_app_count", jsonObjectApp1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends nothing. It maps type to a resource name and returns MResource.getString of that name:
     * 1 topic, 2 game detail, 3 h5, 8 money card, 9 small account recycle. Every other value,
     * including 4 to 7, 0 and negatives, falls through to "a_sdk_other". For example, type 5
     * resolves "a_sdk_other".
     */
    public static String clickShortcutBar(int type) {
        return MResource.getString(
                type == 1 ? "a_sdk_topic" : type == 2 ?
                        "a_sdk_game_detail" : type == 3 ?
                        "a_sdk_h5" : type == 8 ?
                        "a_sdk_money_card" : type == 9 ?
                        "a_sdk_small_account_recycle" : "a_sdk_other");
    }

    /**
     * The wiki events send game_name, game_ID, the content card id and name, usersource and
     * spreadChannel. They carry no guestid or sdk_version, unlike the update and group events.
     */
    public static void wikiCollectClick(String contentcard_id,
                                        String contentcard_name,
                                        String usersource) {
        JSONObject jsonObjectApp1 = new JSONObject();
        try {
            jsonObjectApp1.put("game_name", Util.getAppName(ContextManager.getGlobalContext()));
            jsonObjectApp1.put("game_ID", SDKAppService.gameid);
            jsonObjectApp1.put("contentcard_id", contentcard_id);
            jsonObjectApp1.put("contentcard_name", contentcard_name);
            jsonObjectApp1.put(baike_usersource, usersource);
            jsonObjectApp1.put("spreadChannel", SDKAppService.yiYuanInfo != null ? SDKAppService.yiYuanInfo.getSpreadChannel() : "");

            CollectData.getInstance().GrowIoCollectNoToken("baike_contentPage_collect_click_count", jsonObjectApp1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the same fields as wikiCollectClick but sends the cancel-collect event name. Callers
     * choose which of the two to fire from the new collect state.
     */
    public static void wikiNoCollectClick(String contentcard_id,
                                          String contentcard_name,
                                          String usersource) {
        JSONObject jsonObjectApp1 = new JSONObject();
        try {
            jsonObjectApp1.put("game_name", Util.getAppName(ContextManager.getGlobalContext()));
            jsonObjectApp1.put("game_ID", SDKAppService.gameid);
            jsonObjectApp1.put("contentcard_id", contentcard_id);
            jsonObjectApp1.put("contentcard_name", contentcard_name);
            jsonObjectApp1.put(baike_usersource, usersource);
            jsonObjectApp1.put("spreadChannel", SDKAppService.yiYuanInfo != null ? SDKAppService.yiYuanInfo.getSpreadChannel() : "");

            CollectData.getInstance().GrowIoCollectNoToken("baike_contentPage_cancel_collect_click_count", jsonObjectApp1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the same fields as the collect events, reported under the effective-reading view event.
     */
    public static void wikiReadEffective(String contentcard_id,
                                         String contentcard_name,
                                         String usersource) {
        JSONObject jsonObjectApp1 = new JSONObject();
        try {
            jsonObjectApp1.put("game_name", Util.getAppName(ContextManager.getGlobalContext()));
            jsonObjectApp1.put("game_ID", SDKAppService.gameid);
            jsonObjectApp1.put("contentcard_id", contentcard_id);
            jsonObjectApp1.put("contentcard_name", contentcard_name);
            jsonObjectApp1.put(baike_usersource, usersource);
            jsonObjectApp1.put("spreadChannel", SDKAppService.yiYuanInfo != null ? SDKAppService.yiYuanInfo.getSpreadChannel() : "");

            CollectData.getInstance().GrowIoCollectNoToken("baike_contentPage_effectiveReading_view", jsonObjectApp1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds "Prompt" from SDKAppService.redTipsReport as it stands at click time, alongside game
     * name, id and spreadChannel.
     */
    public static void sdkClickBall() {

        JSONObject jsonObjectApp1 = new JSONObject();

        try {
            jsonObjectApp1.put("game_name", Util.getAppName(ContextManager.getGlobalContext()));
            jsonObjectApp1.put("game_ID", SDKAppService.gameid);
            // redTipsReport is a shared static field, so the value reflects whatever another part
            // of the SDK last stored there before this call.
            jsonObjectApp1.put("Prompt", SDKAppService.redTipsReport);
            jsonObjectApp1.put("spreadChannel", SDKAppService.yiYuanInfo != null ? SDKAppService.yiYuanInfo.getSpreadChannel() : "");

            CollectData.getInstance().GrowIoCollectNoToken("sdk_click_ball", jsonObjectApp1);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Reports the floating ball being hidden with only game name, game_ID and spreadChannel. It
     * sends no guest or version fields.
     */
    public static void sdk_hide_ball() {
        JSONObject jsonObjectApp1 = new JSONObject();

        try {
            jsonObjectApp1.put("game_name", Util.getAppName(ContextManager.getGlobalContext()));
            jsonObjectApp1.put("game_ID", SDKAppService.gameid);

            jsonObjectApp1.put("spreadChannel", SDKAppService.yiYuanInfo != null ? SDKAppService.yiYuanInfo.getSpreadChannel() : "");

            CollectData.getInstance().GrowIoCollectNoToken("sdk_hide_ball", jsonObjectApp1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The show counterpart of sdk_hide_ball, with an identical key set.
     */
    public static void sdk_show_ball() {
        JSONObject jsonObjectApp1 = new JSONObject();

        try {
            jsonObjectApp1.put("game_name", Util.getAppName(ContextManager.getGlobalContext()));
            jsonObjectApp1.put("game_ID", SDKAppService.gameid);
            jsonObjectApp1.put("spreadChannel", SDKAppService.yiYuanInfo != null ? SDKAppService.yiYuanInfo.getSpreadChannel() : "");
            CollectData.getInstance().GrowIoCollectNoToken("sdk_show_ball", jsonObjectApp1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Key names for the red-envelope events. rsub_ed_envelope_id is kept exactly as written
     * because the collector receives the key string as-is.
     */
    public static final String red_envelope_type = "red_envelope_type";
    public static final String red_envelope_state = "red_envelope_state";
    public static final String red_envelope_id = "red_envelope_id";
    public static final String rsub_ed_envelope_id = "rsub_ed_envelope_id";

    /**
     * The three int arguments go in as ints and ed_envelope_id as a String. The IM keys come from
     * addImBase, so when no group detail is loaded the event is still sent, just without im_ID and
     * im_name.
     */
    public static void sdk_im_RedEnvelope_view(int envelope_type
            , int envelope_state
            , int envelope_id
            , String ed_envelope_id) {


        JSONObject jsonObjectApp1 = new JSONObject();

        try {
            jsonObjectApp1.put("game_name", Util.getAppName(ContextManager.getGlobalContext()));
            jsonObjectApp1.put("game_ID", SDKAppService.gameid);

            // The return value of addImBase is ignored because it mutates and returns the same
            // object passed in.
            addImBase(jsonObjectApp1);

            jsonObjectApp1.put(red_envelope_type, envelope_type);
            jsonObjectApp1.put(red_envelope_state, envelope_state);
            jsonObjectApp1.put(red_envelope_id, envelope_id);
            jsonObjectApp1.put(rsub_ed_envelope_id, ed_envelope_id);
            jsonObjectApp1.put("spreadChannel", SDKAppService.yiYuanInfo != null ? SDKAppService.yiYuanInfo.getSpreadChannel() : "");
            CollectData.getInstance().GrowIoCollectNoToken("sdk_im_RedEnvelope_view", jsonObjectApp1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike the view and message-click events, this one reads im_ID and im_name from NimManager's
     * getCurrentTid and getCurrentGroupName. It does not use addImBase, so those keys do not
     * depend on a group detail bean being loaded.
     */
    public static void sdk_im_RedEnvelope_click_count(int envelope_type
            , int envelope_state
            , int envelope_id
            , String ed_envelope_id) {

        JSONObject jsonObjectApp1 = new JSONObject();

        try {
            jsonObjectApp1.put("game_name", Util.getAppName(ContextManager.getGlobalContext()));
            jsonObjectApp1.put("game_ID", SDKAppService.gameid);
            jsonObjectApp1.put(im_ID, NimManager.Companion.getINSTANCE().getCurrentTid());
            jsonObjectApp1.put(im_name, NimManager.Companion.getINSTANCE().getCurrentGroupName());

            jsonObjectApp1.put(red_envelope_type, envelope_type);
            jsonObjectApp1.put(red_envelope_state, envelope_state);
            jsonObjectApp1.put(red_envelope_id, envelope_id);
            jsonObjectApp1.put(rsub_ed_envelope_id, ed_envelope_id);
            jsonObjectApp1.put("spreadChannel", SDKAppService.yiYuanInfo != null ? SDKAppService.yiYuanInfo.getSpreadChannel() : "");
            CollectData.getInstance().GrowIoCollectNoToken("sdk_im_RedEnvelope_click_count", jsonObjectApp1);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Shares the payload layout of sdk_im_RedEnvelope_view, including the addImBase fallback, and
     * differs only in the event name.
     */
    public static void sdk_im_RedEnvelope_message_click_count(int envelope_type
            , int envelope_state
            , int envelope_id
            , String ed_envelope_id) {

        JSONObject jsonObjectApp1 = new JSONObject();

        try {
            jsonObjectApp1.put("game_name", Util.getAppName(ContextManager.getGlobalContext()));
            jsonObjectApp1.put("game_ID", SDKAppService.gameid);

            addImBase(jsonObjectApp1);

            jsonObjectApp1.put(red_envelope_type, envelope_type);
            jsonObjectApp1.put(red_envelope_state, envelope_state);
            jsonObjectApp1.put(red_envelope_id, envelope_id);
            jsonObjectApp1.put(rsub_ed_envelope_id, ed_envelope_id);
            jsonObjectApp1.put("spreadChannel", SDKAppService.yiYuanInfo != null ? SDKAppService.yiYuanInfo.getSpreadChannel() : "");
            CollectData.getInstance().GrowIoCollectNoToken("sdk_im_RedEnvelope_message_click_count", jsonObjectApp1);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Adds im_ID and im_name to the given object in place and returns that same object. With no
     * current group detail it returns the object untouched.
     */
    private static JSONObject addImBase(JSONObject jsonObjectApp1) {
        NimGroupDetailBean nimGroupDetailBean = NimManager.Companion.getINSTANCE().getCurrentGroupDetailBean();
        if (nimGroupDetailBean == null) return jsonObjectApp1;

        // Any Exception is caught and ignored here, including one from getData(). If the im_ID put
        // succeeds and reading the name then throws, only im_ID is present, and the caller still
        // sends the event.
        try {
            jsonObjectApp1.put(im_ID, nimGroupDetailBean.getData().getId());
            jsonObjectApp1.put(im_name, nimGroupDetailBean.getData().getName());
        } catch (Exception e) {

        }


        return jsonObjectApp1;

    }


    /**
     * Builds the payload through CollectParamsBuilder's chained add calls rather than a JSONObject
     * directly. The result of builder() is passed straight to the collector. No JSONException
     * handling appears here.
     */
    public static void sdk_game_entrance_view(int showBaike, int moduleType) {
        CollectParamsBuilder collectParamsBuilder = new CollectParamsBuilder()
                .addGameId(SDKAppService.gameid)
                .addGameName(Util.getAppName(ContextManager.getGlobalContext()))
                .addModuleType(moduleType)
                .addShowBaike(showBaike);
        // This mirrors the ternary used by the other methods: spreadChannel is set to "" when
        // yiYuanInfo is null, so the key is always added.
        if (SDKAppService.yiYuanInfo != null) {
            collectParamsBuilder.addSpreadChannel(SDKAppService.yiYuanInfo.getSpreadChannel());
        } else {
            collectParamsBuilder.addSpreadChannel("");
        }
        CollectData.getInstance().GrowIoCollectNoToken("sdk_game_entrance_view", collectParamsBuilder.builder());
    }

    /**
     * The recording events write game_ID into the caller's own JSONObject and send that same
     * instance. put replaces any existing game_ID, and a caller reusing the object afterwards will
     * see the added key.
     */
    public static void clickToolStart(JSONObject jsonObject) {
        try {
            jsonObject.put("game_ID", SDKAppService.gameid);
            CollectData.getInstance().GrowIoCollectNoToken("sdk_recording_booting_click", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same pattern as clickToolStart, under the booting-end event name. The caller
     * supplies every field except game_ID.
     */
    public static void planRunOver(JSONObject jsonObject) {
        try {
            jsonObject.put("game_ID", SDKAppService.gameid);
            CollectData.getInstance().GrowIoCollectNoToken("sdk_recording_booting_end_click", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same pattern under "sdk_recording_end_click".
     */
    public static void planClickOver(JSONObject jsonObject) {
        try {
            jsonObject.put("game_ID", SDKAppService.gameid);
            CollectData.getInstance().GrowIoCollectNoToken("sdk_recording_end_click", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same pattern under "sdk_recording_close_click".
     */
    public static void closeBtnClick(JSONObject jsonObject) {
        try {
            jsonObject.put("game_ID", SDKAppService.gameid);
            CollectData.getInstance().GrowIoCollectNoToken("sdk_recording_close_click", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same pattern under "sdk_recording_close_pop_click", for the result of the close
     * dialog.
     */
    public static void closeSaveDialogResult(JSONObject jsonObject) {
        try {
            jsonObject.put("game_ID", SDKAppService.gameid);
            CollectData.getInstance().GrowIoCollectNoToken("sdk_recording_close_pop_click", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same pattern under "sdk_recording_save_click".
     */
    public static void saveBtnClick(JSONObject jsonObject) {
        try {
            jsonObject.put("game_ID", SDKAppService.gameid);
            CollectData.getInstance().GrowIoCollectNoToken("sdk_recording_save_click", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same pattern under "sdk_recording_save_pop_click", for the result of the save
     * dialog.
     */
    public static void saveSaveDialogResult(JSONObject jsonObject) {
        try {
            jsonObject.put("game_ID", SDKAppService.gameid);
            CollectData.getInstance().GrowIoCollectNoToken("sdk_recording_save_pop_click", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same pattern under "sdk_recording_set_click". This is the last event that mutates a
     * caller-supplied object.
     */
    public static void settingBtnClick(JSONObject jsonObject) {
        try {
            jsonObject.put("game_ID", SDKAppService.gameid);
            CollectData.getInstance().GrowIoCollectNoToken("sdk_recording_set_click", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This and the following four click events send a fresh object holding only game_ID. They
     * carry no game name, guest id or channel.
     */
    public static void addSpotBtnClick() {
        JSONObject jsonObjectApp1 = new JSONObject();
        try {
            jsonObjectApp1.put("game_ID", SDKAppService.gameid);
            CollectData.getInstance().GrowIoCollectNoToken("sdk_click_increase_click", jsonObjectApp1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same single-field payload as addSpotBtnClick, under the reduce event name.
     */
    public static void reduceSpotBtnClick() {
        JSONObject jsonObjectApp1 = new JSONObject();
        try {
            jsonObjectApp1.put("game_ID", SDKAppService.gameid);
            CollectData.getInstance().GrowIoCollectNoToken("sdk_click_reduce_click", jsonObjectApp1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only game_ID, under "sdk_transcribe_start_click".
     */
    public static void startRecordBtnClick() {
        JSONObject jsonObjectApp1 = new JSONObject();
        try {
            jsonObjectApp1.put("game_ID", SDKAppService.gameid);
            CollectData.getInstance().GrowIoCollectNoToken("sdk_transcribe_start_click", jsonObjectApp1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only game_ID, under "sdk_transcribe_complete_click".
     */
    public static void finishRecordBtnClick() {
        JSONObject jsonObjectApp1 = new JSONObject();
        try {
            jsonObjectApp1.put("game_ID", SDKAppService.gameid);
            CollectData.getInstance().GrowIoCollectNoToken("sdk_transcribe_complete_click", jsonObjectApp1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only game_ID, under "sdk_transcribe_suspend_click".
     */
    public static void playbackPauseClick() {
        JSONObject jsonObjectApp1 = new JSONObject();
        try {
            jsonObjectApp1.put("game_ID", SDKAppService.gameid);
            CollectData.getInstance().GrowIoCollectNoToken("sdk_transcribe_suspend_click", jsonObjectApp1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Here game_name is resolved from GameSDKApi.getAcontext() instead of the global context used
     * by most other methods, so it depends on that context being set.
     */
    public static void sdk_quicker_win_view() {
        JSONObject jsonObjectApp1 = new JSONObject();
        try {
            jsonObjectApp1.put("game_ID", SDKAppService.gameid);
            jsonObjectApp1.put("game_name", Util.getAppName(GameSDKApi.getAcontext()));
            CollectData.getInstance().GrowIoCollectNoToken("sdk_quicker_win_view", jsonObjectApp1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same two fields and the same context source as sdk_quicker_win_view, under the
     * "know" click event.
     */
    public static void sdk_quicker_know_click() {
        JSONObject jsonObjectApp1 = new JSONObject();
        try {
            jsonObjectApp1.put("game_ID", SDKAppService.gameid);
            jsonObjectApp1.put("game_name", Util.getAppName(GameSDKApi.getAcontext()));
            CollectData.getInstance().GrowIoCollectNoToken("sdk_quicker_know_click", jsonObjectApp1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * The payload is fully built before the speed check. When neither condition holds, it is
     * discarded and nothing is sent. getAlreadySpeed is evaluated first, so speedStatus is only
     * called when it returns false.
     */
    public static void sdk_expedite_openpause_click(int accelerator_value, String accelerator_time, String mode) {
        JSONObject jsonObjectApp1 = new JSONObject();
        try {
            jsonObjectApp1.put("game_ID", SDKAppService.gameid);
            jsonObjectApp1.put("game_name", Util.getAppName(GameSDKApi.getAcontext()));
            jsonObjectApp1.put("accelerator_value", accelerator_value);
            jsonObjectApp1.put("accelerator_time", accelerator_time);
            jsonObjectApp1.put("accelerator_mode", mode);

            // only reported when speed-up is running or has been used
            if (SpeedCodeApi.getInstance().getAlreadySpeed()||SpeedCodeApi.getInstance().speedStatus()){
                CollectData.getInstance().GrowIoCollectNoToken("sdk_expedite_openpause_click", jsonObjectApp1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same accelerator fields as sdk_expedite_openpause_click but without the
     * speed-state condition, so it is reported on every call.
     */
    public static void sdk_expedite_hoverball_view(int accelerator_value, String accelerator_time, String mode) {
        JSONObject jsonObjectApp1 = new JSONObject();
        try {
            jsonObjectApp1.put("game_ID", SDKAppService.gameid);
            jsonObjectApp1.put("game_name", Util.getAppName(GameSDKApi.getAcontext()));
            jsonObjectApp1.put("accelerator_value", accelerator_value);
            jsonObjectApp1.put("accelerator_time", accelerator_time);
            jsonObjectApp1.put("accelerator_mode", mode);
            CollectData.getInstance().GrowIoCollectNoToken("sdk_expedite_hoverball_view", jsonObjectApp1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This is the click counterpart of sdk_expedite_hoverball_view. It likewise has no speed-state
     * gate and writes value, time and mode unchanged.
     */
    public static void sdk_expedite_hoverball_click(int accelerator_value, String accelerator_time, String mode) {
        JSONObject jsonObjectApp1 = new JSONObject();
        try {
            jsonObjectApp1.put("game_ID", SDKAppService.gameid);
            jsonObjectApp1.put("game_name", Util.getAppName(GameSDKApi.getAcontext()));
            jsonObjectApp1.put("accelerator_value", accelerator_value);
            jsonObjectApp1.put("accelerator_time", accelerator_time);
            jsonObjectApp1.put("accelerator_mode", mode);
            CollectData.getInstance().GrowIoCollectNoToken("sdk_expedite_hoverball_click", jsonObjectApp1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
