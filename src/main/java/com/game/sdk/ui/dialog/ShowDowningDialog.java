/*
 * Download progress dialog. onCreate inflates the layout and finds the bar and the label, and
 * setProgress then mirrors a value into both.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.sdk.util.MResource;

/**
 * 新版本下载进度弹窗
 */
public class ShowDowningDialog extends Dialog {
    private Context mContext;
    private int shut;
    private ProgressBar mProgressBar;
    private TextView mProgressText;

    public ShowDowningDialog(Context context, int theme, int shut, Activity acontext) {
        super(context, theme);
        this.mContext = context;
        this.shut = shut;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getLayoutID(mContext, "a_sdk_dialog_downing"));
        // As in the update prompt, shut 0 only stops outside taps from closing the dialog.
        if (shut == 0) {
            setCanceledOnTouchOutside(false);
        }
        mProgressBar = findViewById(MResource.getIdentifier(mContext, "id", "a_sdk_pb_download"));
        mProgressText = findViewById(MResource.getIdentifier(mContext, "id", "a_sdk_tv_download_progress"));
    }

    /**
     * The views are looked up in onCreate, so this needs the dialog to have been shown first. For
     * example, 42 sets the bar to 42 and the label to "42%".
     */
    public void setProgress(int value) {
        mProgressBar.setProgress(value);
        mProgressText.setText(value + "%");
    }
}
