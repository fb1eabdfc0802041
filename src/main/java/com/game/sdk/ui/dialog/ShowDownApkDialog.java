/*
 * Update prompt that shows the message text. In onCreate it wires the update button to dismiss the
 * dialog and pass the URL to GetDataImpl.downloadAPK, with a target path built from
 * FILE_PATH_DOWN, the app's package name and '.apk'.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.util.Constants;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.MResource;

/**
 * 发现新版本弹窗：显示更新说明，点击更新后下载安装包（强制更新，无取消）
 */
public class ShowDownApkDialog extends Dialog {
    private Context mContext;
    private Activity mActivity;
    private int shut;
    private String url;
    private String message;

    public ShowDownApkDialog(Context context, int theme, int shut, Activity acontext, String url, String message) {
        super(context, theme);
        this.mContext = context;
        this.shut = shut;
        this.mActivity = acontext;
        this.url = url;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getLayoutID(mContext, "a_sdk_dialog_downapk"));
        // With shut 0, outside taps cannot close the dialog. Other values keep the theme's default
        // behaviour, and back presses are not changed here.
        if (shut == 0) {
            setCanceledOnTouchOutside(false);
        }
        TextView content = findViewById(MResource.getIdentifier(mContext, "id", "a_sdk_tv_update_content"));
        content.setText(message);
        findViewById(MResource.getIdentifier(mContext, "id", "a_sdk_btn_update")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Example: for package com.example.game the target is FILE_PATH_DOWN followed by
                // com.example.game.apk. The same path is passed on every update.
                GetDataImpl.getInstance(mContext).downloadAPK(url,
                        Constants.FILE_PATH_DOWN + mContext.getPackageName() + ".apk", mContext, mActivity);
            }
        });
    }
}
