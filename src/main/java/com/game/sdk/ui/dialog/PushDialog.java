/*
 * Shows one popup entry as a dialog with a title, optional text and an optional image, counting
 * its view when constructed and its click once per dialog. onCreate inflates the layout and then
 * runs bindingView, bindingData and settings in that order, because the latter two use the views
 * bindingView finds. A content click opens the popup link and marks it read. A popup marked not
 * closeable hides the exit button, removes the float view, and sets the static isLock and
 * SDKAppService.isDialogLock.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.PushBean;
import com.game.sdk.task.LoginPopupTask;
import com.game.sdk.ui.asyTask.ClickPopupTask;
import com.game.sdk.ui.asyTask.PopBrowsTask;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.ImgUtil;
import com.game.sdk.util.JumpKit;
import com.game.sdk.util.MResource;

public class PushDialog extends Dialog {
    private PushBean.DataBean mPushBean;
    /**
     * The click is reported at most once per dialog.
     */
    private boolean isRecord = false;
    public Activity mActivity;
    private ViewGroup mView;
    private ImageButton mExit;
    private ImageView mImageView;

    private TextView mContent, mTitle;

    /**
     * Static, so once a non-closeable popup sets it, content clicks in any PushDialog leave that
     * dialog open for as long as it stays true.
     */
    public static boolean isLock = false;

    public static final String NO_URL = "_no_url";
    public static final String FREQUENCY_DAY = "_day";
    public static final String FREQUENCY_ONCE = "_once";

    /**
     * The view is counted when the dialog object is built, not when it is shown, so a dialog that
     * is created but never shown still counts.
     */
    public PushDialog(Activity context, PushBean.DataBean pushBean) {
        super(context, MResource.getIdentifier(context, "style", "YXFcustomDialog"));
        mActivity = context;
        mPushBean = pushBean;
        PopBrowsTask poptask = new PopBrowsTask(pushBean.getId());
        //用户浏览此弹窗，统计浏览量.
        poptask.postExecute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = (ViewGroup) LayoutInflater.from(mActivity).inflate(MResource.getLayoutID(mActivity, "a_sdk_dialog_popup"), null);
        setContentView(mView);
        bindingView();
        bindingData();
        settings();
    }

    public void settings() {
        getWindow().setWindowAnimations(MResource.getIdentifier(mActivity, "style", "SDKAnimation")); // 添加动画
        // The back key and outside taps cannot close the dialog; only the exit button or an
        // unlocked content click can.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // closeable 0 hides the exit button and removes the SDK float view, and with isLock set
        // the content click no longer dismisses either, so nothing in this class closes the
        // dialog.
        if (mPushBean.getCloseable() == 0) {
            mExit.setVisibility(View.GONE);
            GameSDKApi.getInstance(mActivity).removeFloatView();
            isLock = true;
            SDKAppService.isDialogLock = true;
        }
    }

    public void bindingView() {
        mTitle = mView.findViewById(MResource.getIdentifier(mActivity, "id", "title"));
        mExit = mView.findViewById(MResource.getIdentifier(mActivity, "id", "exit"));
        mContent = mView.findViewById(MResource.getIdentifier(mActivity, "id", "content"));
        mImageView = mView.findViewById(MResource.getIdentifier(mActivity, "id", "img"));
        LinearLayout mScrollContent = mView.findViewById(MResource.getIdentifier(mActivity, "id", "ll_scroll_content"));
        mScrollContent.setOnClickListener(readLogic());
        mExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void bindingData() {
        // Content and image keep their layout visibility when their strings are empty and are made
        // visible only when the strings are non-empty.
        if (!mPushBean.getPopContent().isEmpty()) {
            mContent.setVisibility(View.VISIBLE);
            mContent.setText(mPushBean.getPopContent());
        }
        if (!mPushBean.getPopImg().isEmpty()) {
            mImageView.setVisibility(View.VISIBLE);
            ImgUtil.getBitmap4UrlCon(mPushBean.getPopImg(), new ShowLoginAnimDialog.OnGetBitmapCallBack() {
                @Override
                public void getBitmap(final Bitmap bitmap) {
                    float mWidth = bitmap.getWidth();
                    float mHeight = bitmap.getHeight();
                    // The height follows the bitmap's ratio: a 600×400 bitmap gives 0.667, times
                    // 306 is 204 dp, which dip2px converts to pixels; the int cast truncates the
                    // dp value.
                    float proportion = mHeight / mWidth;
                    final ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
                    // image height follows the bitmap's aspect ratio at a width of 306dp
                    lp.height = DimensionUtil.dip2px(mActivity, (int) (proportion * 306));
                    // Posting through mTitle runs the layout and image change on the UI thread,
                    // whichever thread delivers the bitmap.
                    mTitle.post(new Runnable() {
                        @Override
                        public void run() {
                            mImageView.setLayoutParams(lp);
                            mImageView.setImageBitmap(bitmap);
                        }
                    });
                }
            }, mActivity, 0);
        }
        mTitle.setText(mPushBean.getPopTitle());
    }

    public View.OnClickListener readLogic() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every click opens the link and adds the read flag; only the click report is
                // limited by isRecord.
                JumpKit.jump(mActivity, mPushBean.getLinkType(), mPushBean.getLinkUrl(), mPushBean.getPopTitle(), 10);
                LoginPopupTask.addReadFlag(mActivity, mPushBean);
                if (!isRecord) {
                    isRecord = true;
                    SDKAppService.popup_id = mPushBean.getId();
                    //用户点击弹窗，统计点击率.
                    ClickPopupTask click = new ClickPopupTask(mActivity);
                    click.postExecute();
                }
                // A locked popup stays open after the jump; otherwise the click closes it.
                if (!isLock) {
                    dismiss();
                }
            }
        };
    }

}
