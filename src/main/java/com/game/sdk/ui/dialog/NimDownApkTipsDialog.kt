/*
 * Shows a two-button confirmation dialog and passes the user's choice to an optional ClickListen.
 * Its title, body and button labels come from the constructor arguments. onCreate inflates the
 * layout and hands the dialog to GameSDKApi for window setup. initView then finds the views, fills
 * or hides them, and wires the buttons. Each button calls its listener method before dismissing,
 * so the listener gets the dialog while it is still showing.
 */
package com.game.sdk.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.game.sdk.GameSDKApi
import com.game.sdk.util.MResource
import com.game.sdk.util.Util

/**
 * 下载确定框
 * a_sdk_dialog_download_tips
 */
class NimDownApkTipsDialog(var context: Activity, var tip: String = "", var yesString: String? = null, var cancelString: String? = null,
                           var listen: ClickListen? = null, var content: String? = null, var styleName: String? = null) :
    Dialog(context, MResource.getIdentifier(context, "style", styleName ?: "Theme.SDKTransparent")) {

    private var mView: View? = null
    private var mYes: TextView? = null
    private var mCancel: TextView? = null
    private var mTitle: TextView? = null
    private var mTvContent: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is inflated with no parent, so the non-null result can be unwrapped safely on
        // the next line.
        mView = LayoutInflater.from(context).inflate(MResource.getLayoutID(context, "a_sdk_dialog_download_tips"), null)
        setContentView(mView!!)
        // Window setup runs after setContentView, so it acts on a window that already has content.
        initGravity()
        initView()
    }

    private fun initGravity() {
        GameSDKApi.getInstance(context).getDialogWindow(this, 20)
    }

    private fun initView() {

        mView?.let {
            mYes = it.findViewById<TextView>(MResource.getIdentifier(it.context, "id", "tv_yes"))
            mCancel = it.findViewById<TextView>(MResource.getIdentifier(it.context, "id", "tv_cancel"))
            mTitle = it.findViewById<TextView>(MResource.getIdentifier(it.context, "id", "tv_title"))
            mTvContent = it.findViewById<TextView>(MResource.getIdentifier(it.context, "id", "a_sdk_tv_content"))
            // Button labels replace the layout's defaults only when a non-null string was passed.
            yesString?.let { mYes?.text = it }
            cancelString?.let { mCancel?.text = it }
            // The title is shown with tip only when tip is non-empty; otherwise it is removed from
            // the layout.
            if (!Util.isEmpty(tip)) {
                mTitle?.apply { visibility = View.VISIBLE }?.text = tip
            } else {
                mTitle?.apply { visibility = View.GONE }
            }
            // Title size depends on the body: with content the title is 15sp and the body is
            // shown, without it the title is 12sp and the body is GONE.
            if (!Util.isEmpty(content)) {
                mTitle?.apply { textSize = 15f }
                mTvContent?.apply { visibility = View.VISIBLE }
                mTvContent?.text = content
            } else {
                mTitle?.apply { textSize = 12f }
                mTvContent?.apply { visibility = View.GONE }
            }
        }
        // With no listener, either button still dismisses the dialog.
        mYes?.setOnClickListener {
            listen?.onYes(this)
            dismiss()
        }
        mCancel?.setOnClickListener {
            listen?.onCancel(this)
            dismiss()
        }
    }


    /**
     * Callbacks receive the dialog itself; the dialog dismisses itself after the callback returns.
     */
    interface ClickListen {
        fun onYes(dialog: Dialog)

        fun onCancel(dialog: Dialog)
    }
}
