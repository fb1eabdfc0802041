/*
 * Builds and shows a top-anchored message dialog from a PushBean.DataBean. For a normal popup it
 * sets the title, reports the view through PopBrowsTask, and makes the content tappable. A tap on
 * content that has a link opens the link through JumpKit, stores the popup id in SDKAppService,
 * marks the popup read, reports the click and closes the dialog. In tip mode only the content text
 * and the close button are wired.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.PushBean;
import com.game.sdk.task.LoginPopupTask;
import com.game.sdk.ui.asyTask.ClickPopupTask;
import com.game.sdk.ui.asyTask.PopBrowsTask;
import com.game.sdk.util.JumpKit;
import com.game.sdk.util.MResource;

/**
 * 消息类弹窗（popType 1），以及心跳下发的防沉迷提醒（isTip，不上报）
 */
public class PushMessage {

    /**
     * Wraps plain text in a bean with only popContent set, for use with show and isTip true.
     */
    public static PushBean.DataBean asTipPushBean(String text) {
        PushBean.DataBean bean = new PushBean.DataBean();
        bean.setPopContent(text);
        return bean;
    }

    public static void show(final Activity activity, final PushBean.DataBean data, boolean isTip) {
        final Dialog dialog = new Dialog(activity, MResource.getIdentifier(activity, "style", "YXFcustomDialog"));
        dialog.setContentView(MResource.getLayoutID(activity, "a_sdk_dialog_popup_message"));
        // show builds and shows the dialog directly, so it must run on the UI thread.
        dialog.getWindow().setGravity(Gravity.TOP);
        dialog.setCanceledOnTouchOutside(false);
        TextView title = dialog.findViewById(MResource.getIdentifier(activity, "id", "a_sdk_msg_title"));
        TextView content = dialog.findViewById(MResource.getIdentifier(activity, "id", "a_sdk_msg_content"));
        if (!isTip) {
            title.setText(data.getPopTitle());
            new PopBrowsTask(data.getId()).postExecute();
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on content with no link does nothing and leaves the dialog open.
                    if (TextUtils.isEmpty(data.getLinkUrl())) return;
                    JumpKit.jump(activity, data.getLinkType(), data.getLinkUrl(), data.getPopTitle(), 10);
                    SDKAppService.popup_id = data.getId();
                    LoginPopupTask.addReadFlag(activity, data);
                    // The popup id is stored before this report runs, and the dialog closes only
                    // after all the steps above have been issued.
                    new ClickPopupTask(activity).postExecute();
                    dialog.dismiss();
                }
            });
        }
        content.setText(data.getPopContent());
        dialog.findViewById(MResource.getIdentifier(activity, "id", "a_sdk_msg_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
