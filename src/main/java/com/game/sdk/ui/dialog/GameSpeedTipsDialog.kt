/*
 * Tips dialog with a transparent theme that sends a view event each time it is shown and has one
 * button. Tapping the button calls listener.showQuick, sends a click event and closes the dialog.
 * The window is adjusted through GameSDKApi.getDialogWindow before the button is wired.
 */
package com.game.sdk.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.game.sdk.GameSDKApi
import com.game.sdk.util.GIOReportEvent
import com.game.sdk.util.MResource

class GameSpeedTipsDialog(var context: Activity, var listener: SpeedGameQuickListener) :
    Dialog(context, MResource.getIdentifier(context, "style", "Theme.SDKTransparent")) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mView = LayoutInflater.from(context)
            .inflate(MResource.getLayoutID(context, "a_sdk_dialog_game_speed_quick_tips"), null)
        setContentView(mView)
        initGravity()
        initView(mView)
    }

    /**
     * The event is sent after super.show() on every call, including repeat calls while the dialog
     * is already showing.
     */
    override fun show() {
        super.show()
        GIOReportEvent.sdk_quicker_win_view()
    }

    private fun initGravity() {
        GameSDKApi.getInstance(context).getDialogWindow(this, 20)
    }

    private fun initView(mView: View) {
        // The result is used without a null check, so the layout must contain tv_show_speed.
        mView.findViewById<TextView>(MResource.getIdentifier(context, "id", "tv_show_speed"))
            .setOnClickListener {
                listener.showQuick()
                GIOReportEvent.sdk_quicker_know_click()
                dismiss()
            }
    }

    interface SpeedGameQuickListener {
        fun showQuick()
    }
}
