/*
 * Confirmation dialog with a title, an optional content line and yes and cancel buttons, with all
 * text taken from the constructor. The theme falls back to YXFcustomDialog when styleName is null.
 * onCreate inflates the layout, lets GameSDKApi adjust the window, and then calls initView.
 * initView finds the views by resource name, applies the texts, margin and sizes, and wires both
 * buttons to the optional ClickListen.
 */
package com.game.sdk.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.game.sdk.GameSDKApi
import com.game.sdk.util.DimensionUtil
import com.game.sdk.util.MResource
import com.game.sdk.util.Util

class CommentTwoOptionDialog(
    var context: Activity,
    var tip: String = "",
    var yesString: String? = null,
    var cancelString: String? = null,
    var listen: ClickListen? = null,
    var content: String? = null,
    var styleName: String? = null,
    var titleMarginTop: Int = 0,
) : Dialog(context, MResource.getIdentifier(context, "style", styleName ?: "YXFcustomDialog")) {
    /**
     * These views stay null until onCreate inflates the layout and initView looks them up.
     */
    private var mView: View? = null
    private var mCancel: TextView? = null
    private var mYes: TextView? = null
    private var mTitle: TextView? = null
    private var mTvContent: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mView = LayoutInflater.from(context)
            .inflate(MResource.getLayoutID(context, "a_sdk_dialog_common_two_option"), null)
        // mView was assigned on the line above, so the non-null assertion cannot fail here.
        setContentView(mView!!)
        initGravity()
        initView()
    }

    private fun initGravity() {
        GameSDKApi.getInstance(context).getNimDialogWindow(this)
    }

    private fun initView() {
        mView?.apply {
            mYes = findViewById(MResource.getIdentifier(context, "id", "tv_yes"))
            mCancel = findViewById(MResource.getIdentifier(context, "id", "tv_cancel"))
            mTitle = findViewById(MResource.getIdentifier(context, "id", "tv_title"))
            mTvContent = findViewById(MResource.getIdentifier(context, "id", "a_sdk_tv_content"))
            // A null label keeps the text the layout defines, and only a supplied string replaces
            // it.
            yesString?.apply {
                this@CommentTwoOptionDialog.mYes?.text = this
            }
            cancelString?.apply {
                this@CommentTwoOptionDialog.mCancel?.text = this
            }
            mTitle?.text = tip
            (mTitle?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = DimensionUtil.dip2px(context, titleMarginTop)
            // When content is not empty by Util.isEmpty, the title grows to 15 and the content
            // view shows. Otherwise the title drops to 12 and the content view is GONE, so it
            // takes no space.
            if (!Util.isEmpty(content)) {
                mTitle?.textSize = 15f
                mTvContent?.visibility = View.VISIBLE
                mTvContent?.text = content
            } else {
                mTitle?.textSize = 12f
                mTvContent?.visibility = View.GONE
            }
        }
        // The listener, if set, runs before dismiss, and both buttons close the dialog even with
        // no listener.
        mYes?.setOnClickListener {
            listen?.onYes(this@CommentTwoOptionDialog)
            this@CommentTwoOptionDialog.dismiss()
        }
        mCancel?.setOnClickListener {
            // Here this is the dialog itself, the same object onYes receives.
            listen?.onCancel(this)
            this@CommentTwoOptionDialog.dismiss()
        }
    }

    interface ClickListen {
        fun onCancel(dialog: Dialog)

        fun onYes(dialog: Dialog)
    }
}
