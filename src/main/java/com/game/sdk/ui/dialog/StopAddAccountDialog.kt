/*
 * Shows a notice that neither the back key nor an outside touch can close. Tapping the service
 * text builds a support URL from the guest id, game id and agent id. It then opens that URL in
 * FloatWebActivity and dismisses the dialog.
 */
package com.game.sdk.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.game.sdk.SDKAppService
import com.game.sdk.ui.helper.Settings
import com.game.sdk.ui.mainUI.FloatWebActivity
import com.game.sdk.util.BffKit
import com.game.sdk.util.Constants
import com.game.sdk.util.MResource

/**
 * 停止创角提示弹窗
 */
class StopAddAccountDialog(var context: Activity) : Dialog(context, MResource.getStyleID(context,"YXFcustomDialog")) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflate =
            LayoutInflater.from(context).inflate(MResource.getLayoutID(context, "a_sdk_dialog_stop_add_account"), null, false)
        setContentView(inflate)

        // Both flags are cleared, so in this code the dialog closes only through the service click
        // handler.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        initView(inflate)
    }

    private fun initView(view: View) {
        view.findViewById<TextView>(MResource.getViewID(context,"a_sdk_tv_service")).apply {

            setOnClickListener {
                // KEFU_URL is filled with four values, in order: guest id, game id, agent id, then
                // a fixed 3.
                val url = String.format(
                    Constants.KEFU_URL,
                    BffKit.getGuestId(), SDKAppService.gameid, SDKAppService.agentid,3
                )
                val settings = Settings.create()
                    .orientation("s")
                // The outer class's context is named explicitly because `this` inside apply is the
                // TextView.
                FloatWebActivity.jump(this@StopAddAccountDialog.context,url,settings,false)
                dismiss()
            }
        }
    }
}
