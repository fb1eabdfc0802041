/*
 * Fetches the popup to show after a successful login and contains static helpers to display it and
 * mark it as read. The task itself sends no body (getParams returns null) and parses the
 * LOGIN_SUCCESS_POPUP reply into a PushBean for the caller's callback. showDialog picks a dialog
 * class from the push type and style. addReadFlag records a flag in per-user SharedPreferences.
 */
package com.game.sdk.task;

import android.app.Activity;
import android.content.SharedPreferences;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.PushBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.ui.dialog.ImgPushDialog;
import com.game.sdk.ui.dialog.PushDialog;
import com.game.sdk.ui.dialog.PushMessage;
import com.game.sdk.ui.dialog.WebDialog;
import com.game.sdk.util.Constants;

import org.json.JSONException;

/**
 * 登录成功弹窗
 */
public class LoginPopupTask extends BaseNetTask<Void, Void, PushBean> {
    /**
     * Prefixes for read-flag keys; popType 1 uses MESSAGE, any other value uses POPUP.
     */
    public static final String POPUP = "normal";
    public static final String MESSAGE = "message";
    /**
     * Push type that opens one of the dialogs in showDialog.
     */
    public static final int H5_WEB_JUMP_TYPE = 2;

    public LoginPopupTask(IBaseCallBack<PushBean> callBack) {
        super(callBack);
    }

    @Override
    public String getUrl() {
        return Constants.LOGIN_SUCCESS_POPUP();
    }

    @Override
    public PushBean parse(String json) throws JSONException {
        return PushBean.parse(json);
    }


    /**
     * Preferences file is per logged-in user, e.g. userId 42 gives "yiyuan_popup_42"; the key
     * combines type and SDKAppService.popup_id, such as "message_7_no_url" for popType 1 and
     * popup_id 7.
     */
    public static void addReadFlag(Activity activity, PushBean.DataBean data) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("yiyuan_popup_" + SDKAppService.logincallBack.userId, 0)
                .edit();
        String type = data.getPopType() == 1 ? MESSAGE : POPUP;
        // The flag is written only when the link URL is non-empty.
        if (!data.getLinkUrl().isEmpty()) {
            editor.putBoolean(type + "_" + SDKAppService.popup_id + "_no_url", true);
            editor.apply();
        }
    }

    /**
     * Type 2 opens a dialog, type 1 shows a PushMessage, and any other type shows nothing.
     */
    public static void showDialog(int type, final PushBean.DataBean dataBean) {
        switch (type) {
            case H5_WEB_JUMP_TYPE:
                // styleType: 0 纯文本, 2 网页, 其他为图片
                if (dataBean.getStyleType() == 0) {
                    new PushDialog(GameSDKApi.getAcontext(), dataBean
                    ).show();
                } else if (dataBean.getStyleType() == 2) {
                    new WebDialog(GameSDKApi.getAcontext(), dataBean.getLinkUrl()
                            , dataBean).show();
                } else {
                    new ImgPushDialog(GameSDKApi.getAcontext(), dataBean).show();
                }
                break;
            case 1:
                PushMessage.show(GameSDKApi.getAcontext(), dataBean, false);
                break;
        }
    }

    @Override
    public String getParams() {
        return null;
    }
}
