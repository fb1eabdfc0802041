/*
 * Confirms sharing a wiki content card to the chat group currently open in NimManager, then sends
 * the card as a custom team message with an optional text note. The constructor stores the parsed
 * link data, and onCreate sizes the window. initData then copies group and card fields into this
 * dialog, and initView reads those fields to fill the views, so initData must run first. Clicks on
 * the note field, cancel and send are each reported both as a JSON event and through multiCollect.
 * The send path reports success, or the reason for failure, with a toast.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.chart.NimGroupDetailBean;
import com.game.sdk.bean.chart.UriIdentifyBean;
import com.game.sdk.bean.chart.WikiAttachment;
import com.game.sdk.interfaces.GameWikipediaCallback;
import com.game.sdk.task.CollectData;
import com.game.sdk.ui.nim.chat.model.receive.ReceiverUtil;
import com.game.sdk.ui.nim.manager.NimManager;
import com.game.sdk.ui.weight.RoundImageView;
import com.game.sdk.util.ContextManager;
import com.game.sdk.util.LogStringUtils;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.ToastUtils;
import com.game.sdk.util.Util;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class GameShareSentDialog extends Dialog {
    private Context mContext;
    private Activity mActivity;
    private UriIdentifyBean mUriIdentifyBean;
    private String mUrl;
    private String groupName;
    private String groupId;
    private String title;
    /**
     * Defaults to "0", which keeps the video badge hidden when mUriIdentifyBean carries no data.
     */
    private String video = "0";
    private String imageUrl;
    private String site;
    private String linkId;
    private String gameName;
    private String userName;
    private String openWikiSource;
    private GameWikipediaCallback mCallback;

    /**
     * Seeds the card and group fields with empty strings and openWikiSource with "0"; when the
     * group detail or the link data is absent, these defaults are what initView, the events and
     * the attachment read.
     */
    private GameShareSentDialog(Context context, int themeResId) {
        super(context, themeResId);
        groupName = "";
        groupId = "";
        imageUrl = "";
        title = "";
        site = "";
        linkId = "";
        gameName = "";
        userName = "";
        openWikiSource ="0";
        this.mContext = context;
    }

    /**
     * Public entry point: it applies the transparent theme through the private constructor and
     * then stores the caller's values. url becomes the card's link in the attachment, and callback
     * receives the dialog after a successful send.
     */
    public GameShareSentDialog(Context context, Activity activity, UriIdentifyBean uriIdentifyBean, String url, String linkId, String openWikiSource,GameWikipediaCallback callback) {
        this(context, MResource.getIdentifier(context, "style", "Theme.SDKTransparent"));
        this.mContext = context;
        this.mActivity = activity;
        this.mUriIdentifyBean = uriIdentifyBean;
        this.mUrl = url;
        this.linkId = linkId;
        this.mCallback = callback;
        this.openWikiSource = openWikiSource;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getLayoutID(mContext, "a_sdk_dialog_share_sent"));
        setCanceledOnTouchOutside(false);
        // -2 and -1 are WRAP_CONTENT and MATCH_PARENT, and gravity 17 is Gravity.CENTER, so the
        // dialog is full width, as tall as its content and centred.
        if (getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.height = -2;
            layoutParams.width = -1;
            layoutParams.gravity = 17;
            getWindow().setAttributes(layoutParams);
        }
        initData();
        initView();
    }

    private void initData() {
        // The group name and id come from whatever group NimManager reports as current; without a
        // detail they stay empty, and the heading shows empty parentheses.
        NimGroupDetailBean detail = NimManager.Companion.getINSTANCE().getCurrentGroupDetailBean();
        if (null != detail && null != detail.getData()) {
            groupName = detail.getData().getName();
            groupId = detail.getData().getId();
        }
        // Card fields are copied only when the link data exists; otherwise the constructor
        // defaults remain.
        if (null != mUriIdentifyBean.getData()) {
            title = mUriIdentifyBean.getData().getTitle();
            // An empty title falls back to the description; for example, title "" and desc "Boss
            // guide" gives "Boss guide".
            if (title.isEmpty()) {
                title = mUriIdentifyBean.getData().getDesc();
            }
            video = mUriIdentifyBean.getData().getHaveVideo();
            imageUrl = mUriIdentifyBean.getData().getImg();
            site = mUriIdentifyBean.getData().getSite();
            gameName = mUriIdentifyBean.getData().getGameName();
            userName = mUriIdentifyBean.getData().getUsername();
        }
    }


    private void initView() {
        TextView shareTitle = findViewById(MResource.getIdentifier(mActivity, "id", "share_title"));
        TextView shareDetail = findViewById(MResource.getIdentifier(mActivity, "id", "share_game_detail"));
        RoundImageView shareImg = findViewById(MResource.getIdentifier(mActivity, "id", "game_share_img"));
        ImageView ivIsVideo = findViewById(MResource.getIdentifier(mActivity, "id", "a_sdk_wiki_video"));
        EditText shareEt = findViewById(MResource.getIdentifier(mActivity, "id", "a_sdk_share_et_content"));
        TextView shareCancel = findViewById(MResource.getIdentifier(mActivity, "id", "game_share_cancel"));
        TextView shareSent = findViewById(MResource.getIdentifier(mActivity, "id", "game_share_sent"));
        // Builds the heading from the localized prefix, the group name in full-width parentheses,
        // and the localized suffix.
        shareTitle.setText(MResource.getString("a_sdk_link_share_to") + "（" + this.groupName + "）" + MResource.getString("a_sdk_link_share_to_nim_group"));
        shareDetail.setText(title);
        // Only the exact string "1" shows the video badge; any other value, including the default
        // "0", hides it.
        if (video.equals("1")) {
            ivIsVideo.setVisibility(View.VISIBLE);
        } else {
            ivIsVideo.setVisibility(View.GONE);
        }

        // Tapping the note field only records an analytics event; it changes neither the field's
        // content nor the send.
        shareEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject param = new JSONObject();
                try {
                    param.put("contentcard_id", linkId);
                    param.put("contentcard_name", title);
                    param.put("game_ID", SDKAppService.gameid);
                    param.put("game_name", Util.getAppName(ContextManager.getGlobalContext()));
                    param.put("baike_usersource", openWikiSource);
                    CollectData.getInstance().GrowIoCollect("baike_contentPage_sharetc_message_click_count", param);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CollectData.getInstance().multiCollect(1017, 39, new String[]{linkId, title, SDKAppService.gameid, Util.getAppName(ContextManager.getGlobalContext()), openWikiSource});
            }
        });
        // Glide shows the loading placeholder while imageUrl is fetched into the round image view.
        Glide.with(mContext).load(imageUrl).placeholder(MResource.getIdentifier(mContext, "drawable", "a_sdk_nim_ic_loading_placeholder")).
                into(shareImg);
        shareCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject param = new JSONObject();
                try {
                    param.put("contentcard_id", linkId);
                    param.put("contentcard_name", title);
                    param.put("im_ID", groupId);
                    param.put("im_name", groupName);
                    param.put("game_ID", SDKAppService.gameid);
                    param.put("game_name", Util.getAppName(ContextManager.getGlobalContext()));
                    // share_result "0" marks a cancel; the send button reports the same event name
                    // with "1".
                    param.put("share_result", "0");
                    param.put("baike_usersource", openWikiSource);
                    CollectData.getInstance().GrowIoCollect("baike_contentPage_sharetc_cancel_click_count", param);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CollectData.getInstance().multiCollect(1017, 40, new String[]{linkId, title, groupId, groupName, SDKAppService.gameid, Util.getAppName(ContextManager.getGlobalContext()), "0", openWikiSource});
                // Cancel dismisses the dialog directly; mCallback is not called on this path.
                dismiss();
            }
        });
        shareSent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject param = new JSONObject();
                try {
                    param.put("contentcard_id", linkId);
                    param.put("contentcard_name", title);
                    param.put("im_ID", groupId);
                    param.put("im_name", groupName);
                    param.put("game_ID", SDKAppService.gameid);
                    param.put("game_name", Util.getAppName(ContextManager.getGlobalContext()));
                    param.put("share_result", "1");
                    param.put("baike_usersource", openWikiSource);
                    CollectData.getInstance().GrowIoCollect("baike_contentPage_sharetc_cancel_click_count", param);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The result is recorded as "1" before the login and group checks, so the event is
                // sent even when nothing ends up shared.
                CollectData.getInstance().multiCollect(1017, 40, new String[]{linkId, title, groupId, groupName, SDKAppService.gameid, Util.getAppName(ContextManager.getGlobalContext()), "1", openWikiSource});
                // Without a login the dialog stays open, and only a toast is shown.
                if (!SDKAppService.isLogin) {
                    ToastUtils.showToast(mActivity, MResource.getString("a_sdk_please_login_tips"));
                    return;
                }
                String tid = NimManager.Companion.getINSTANCE().getCurrentTid();
                String accId = NimManager.Companion.getINSTANCE().getCurrentAccount();
                // The attachment carries the card fields, mUrl as the link, and linkId; the empty
                // string and 2 are passed as they stand.
                WikiAttachment wikiAttachment = new WikiAttachment(title, imageUrl, video, site, mUrl, linkId, gameName, userName, "", 2);
                // The share needs a non-null, non-empty team id and a non-null account; otherwise
                // the user is told they have not joined a chat.
                if (null != tid && null != accId && !tid.isEmpty()) {
                    IMMessage customerMessage = NimManager.Companion.getINSTANCE().createCustomerMessage(tid, SessionTypeEnum.Team, wikiAttachment);
                    NimManager.Companion.getINSTANCE().sentCustomerMessage(customerMessage, new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            // On success the sent message goes to ReceiverUtil.updateMessage. The
                            // success toast uses GameSDKApi's context when one is set and falls
                            // back to mActivity. The dialog is then handed to mCallback.cancel
                            // rather than dismissed here.
                            ReceiverUtil.Companion.getINSTANCE().updateMessage(customerMessage);
                            if (GameSDKApi.getAcontext() != null) {
                                ToastUtils.showToast(GameSDKApi.getAcontext(), MResource.getString("a_sdk_share_success_tips"));
                            } else {
                                ToastUtils.showToast(mActivity, MResource.getString("a_sdk_share_success_tips"));
                            }
                            mCallback.cancel(GameShareSentDialog.this);
                        }

                        @Override
                        public void onFailed(int i) {
                            // The failure reason is checked in order: the sender's own mute, then
                            // a whole-team mute, else a generic retry message with the error code
                            // appended (code 7 ends the toast in "-7"); each branch dismisses the
                            // dialog.
                            if (ReceiverUtil.Companion.getINSTANCE().checkIsMute(tid, accId)) {
                                ToastUtils.showToast(mActivity, MResource.getString("a_sdk_string_away_mute"));
                                dismiss();
                            } else if (ReceiverUtil.Companion.getINSTANCE().checkIsTeamMute(tid)) {
                                ToastUtils.showToast(mActivity, MResource.getString("a_sdk_string_group_away_mute"));
                                dismiss();
                            } else {
                                ToastUtils.showToast(mActivity, MResource.getString("a_sdk_send_error_other_time_retry") + "-" + i);
                                dismiss();
                            }

                        }

                        @Override
                        public void onException(Throwable throwable) {
                            // Exceptions are logged under the NimManager tag with the throwable,
                            // shown as a system error, and then the dialog closes.
                            LogUtil.getInstance("NimManager").d(LogStringUtils.Companion.getINSTANCE().sendFailLog() + " code:" + throwable);
                            ToastUtils.showToast(mActivity, MResource.getString("a_sdk_send_fail_sys_error"));
                            dismiss();
                        }
                    });
                    // The note is sent as a separate text message right after the card send is
                    // issued, without waiting for its callback, and only when its trimmed text is
                    // non-empty, so a note of only spaces sends nothing.
                    String content = shareEt.getText().toString().trim();
                    if (!content.isEmpty()) {
                        IMMessage textMessage = NimManager.Companion.getINSTANCE().createImmMessage(tid, SessionTypeEnum.Team, content);
                        NimManager.Companion.getINSTANCE().sendTextMessage(textMessage, new RequestCallback<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                // Only a successful note send updates ReceiverUtil; a failed note
                                // is not reported to the user.
                                ReceiverUtil.Companion.getINSTANCE().updateMessage(textMessage);
                            }

                            @Override
                            public void onFailed(int i) {
                            }

                            @Override
                            public void onException(Throwable throwable) {

                            }
                        });
                    }
                } else {
                    ToastUtils.showToast(mActivity, MResource.getString("a_sdk_yiyuan_no_join_chat"));
                }

            }
        });
    }

}
