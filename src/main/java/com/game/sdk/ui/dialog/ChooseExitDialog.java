/*
 * Shows the exit-confirmation dialog, reports its opening and the no, yes and image choices to
 * CollectData, and passes the user's answer to an OnExitCallBack. Callers go through show(), which
 * builds the dialog. onCreate then picks either a plain text panel or an ad panel and wires the no
 * and yes buttons. When the ad panel is used, it also asks ExitGameTask for a popup whose image
 * replaces the cached bitmap and whose click opens the popup link. The state read here is the
 * logged-in user in SDKAppService and the exit-ad switch and cached bitmap in GameSDKApi.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.PushBean;
import com.game.sdk.domain.OnExitCallBack;
import com.game.sdk.task.CollectData;
import com.game.sdk.ui.asyTask.ClickPopupTask;
import com.game.sdk.ui.asyTask.ExitGameTask;
import com.game.sdk.ui.asyTask.PopBrowsTask;
import com.game.sdk.util.ImgUtil;
import com.game.sdk.util.JumpKit;
import com.game.sdk.util.MResource;

public class ChooseExitDialog extends Dialog {

    private Activity mActivity;
    private OnExitCallBack callBack;
    private ImageView mImageView;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    //true when the user has a login token
    boolean isNet;

    /**
     * Private, so every instance comes through show(), which records the open event before
     * building the dialog.
     */
    private ChooseExitDialog(Activity context, OnExitCallBack callBack) {
        super(context, MResource.getIdentifier(context, "style", "YXFcustomDialog"));
        this.mActivity = context;
        this.callBack = callBack;
    }

    /**
     * Records event 1008/5 and then shows a new dialog; callBack may be null, in which case the
     * yes button finishes the activity instead.
     */
    public static void show(Activity context, OnExitCallBack callBack) {
        CollectData.getInstance().collect(1008, 5, null);
        ChooseExitDialog dialog = new ChooseExitDialog(context, callBack);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutID = MResource.getLayoutID(mActivity, "a_sdk_dialog_choose_exit");
        View view = LayoutInflater.from(mActivity).inflate(layoutID, null);
        setContentView(view);
        mImageView = view.findViewById(MResource.getIdentifier(mActivity, "id", "img"));
        // A token only counts when the user object exists and its token is non-empty; a null user
        // or an empty token both leave isNet false.
        if (SDKAppService.yxfUserInfo != null && !TextUtils.isEmpty(SDKAppService.yxfUserInfo.getToken())) {
            isNet = true;
        } else {
            isNet = false;
        }
        // The ad panel needs both a token and the exit-ad switch; for example, a logged-in user
        // with getShowExitAd() false still sees the text panel, and the same test gates the popup
        // request further down.
        boolean isNetAd = GameSDKApi.getShowExitAd();
        if (isNet && isNetAd) {
            view.findViewById(MResource.getIdentifier(mActivity, "id", "yxf_show_txt")).setVisibility(View.GONE);
            view.findViewById(MResource.getIdentifier(mActivity, "id", "yxf_show_ad")).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(MResource.getIdentifier(mActivity, "id", "yxf_show_ad")).setVisibility(View.GONE);
            view.findViewById(MResource.getIdentifier(mActivity, "id", "yxf_show_txt")).setVisibility(View.VISIBLE);
        }

        view.findViewById(MResource.getIdentifier(mActivity, "id", "no")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollectData.getInstance().collect(1008, 6, "0");
                // The dialog is dismissed before exit(false) is delivered, so it is already
                // closing when the caller reacts.
                dismiss();
                if (callBack != null) {
                    callBack.exit(false);
                }
            }
        });
        view.findViewById(MResource.getIdentifier(mActivity, "id", "yes")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollectData.getInstance().collect(1008, 6, "1");
                dismiss();
                if (callBack != null) {
                    // exit(true) is posted to the main-looper handler 100 ms after dismiss, so it
                    // runs on the main thread once this click handler has returned.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            callBack.exit(true);
                        }
                    },100);
                } else {
                    // Without a callback, yes finishes the host activity itself, skipping the call
                    // when the activity is already finishing.
                    if (!mActivity.isFinishing()) {
                        mActivity.finish();
                    }
                }
            }
        });
        GameSDKApi.getInstance(mActivity).getDialogWindow(this, 20);

        if (isNet && isNetAd) {
            // The bitmap already cached in GameSDKApi is shown at once, and it is overwritten if
            // the popup request below returns an image.
            if (GameSDKApi.sBitmap != null) {
                mImageView.setImageBitmap(GameSDKApi.sBitmap);
            }
            ExitGameTask.getExitUrl(mActivity, new ExitGameTask.GetUrl() {
                @Override
                public void getUrl(PushBean pushBean) {
                    // Only a popStatus of 0 is handled, and only the first entry of data supplies
                    // the view count, image, title and link.
                    if (pushBean.getPopStatus() == 0) {
                        final int linkType = pushBean.data.get(0).getLinkType();
                        int Id = pushBean.data.get(0).getId();
                        new PopBrowsTask(Id).postExecute();
                        // The image and listener changes are routed through runOnUiThread because
                        // they touch mImageView from inside the request callback.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final String linkUrl = pushBean.data.get(0).getLinkUrl();
                                String popImg = pushBean.data.get(0).getPopImg();
                                final String linkTitle = pushBean.data.get(0).getPopTitle();
                                ImgUtil.onNetAcition(mImageView, popImg, 0);
                                mImageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A popup with an empty link leaves the image inert;
                                        // otherwise the click is reported as choice 2, the link
                                        // opens, the dialog closes, and popup_id is stored in
                                        // SDKAppService before ClickPopupTask starts.
                                        if (!TextUtils.isEmpty(linkUrl)){
                                            CollectData.getInstance().collect(1008, 6, "2");
                                            JumpKit.jump(mActivity, linkType, linkUrl, linkTitle, 11);
                                            ChooseExitDialog.this.dismiss();
                                            SDKAppService.popup_id = pushBean.data.get(0).getId();
                                            new ClickPopupTask(mActivity).postExecute();
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }
    }
}
