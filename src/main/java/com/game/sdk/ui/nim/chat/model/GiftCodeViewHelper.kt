/*
 * Builds a gift-code panel from a layout resource, fills it from the data item, and lets the user
 * copy the code or close the panel. The view is inflated in init, but initGcView must run before
 * it is shown so that child views, text and click listeners are bound. Showing adds the panel to
 * the host container and marks the item as shown. Closing removes it and hands control back to
 * NimFloatViewHelper. Loading, copying and closing each report a collect event carrying the gift
 * id.
 */
package com.game.sdk.ui.nim.chat.model

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.game.sdk.bean.chart.NimEnterChartBean
import com.game.sdk.task.CollectData
import com.game.sdk.ui.helper.NimFloatViewHelper
import com.game.sdk.ui.helper.callback.NimFloatCallback
import com.game.sdk.util.MResource
import com.game.sdk.util.ToastUtils

class GiftCodeViewHelper(
    private var data: NimEnterChartBean.DataList,
    var mView: ViewGroup,
    val activity: Activity?
) : NimFloatCallback {



    private var mTvGiftCode: TextView? = null // 礼包码
    private var mTvUsage: TextView? = null // 使用规则
    private var mTvBtnCopy: TextView? = null // 复制
    private var mRlClose: RelativeLayout? = null // 关闭
    /**
     * Created once in init and reused; it is not part of mView until showView adds it.
     */
    private val mGiftCodeView: View // 礼包码界面

    init {
        val inflate = LayoutInflater.from(activity)
        val reservationLayoutId = MResource.getLayoutID(
            activity,
            "a_sdk_nim_dialog_enter_group_gif"
        )
        // Passing mView as parent lets the layout params resolve against it, while false keeps the
        // view detached until showView.
        mGiftCodeView = inflate.inflate(reservationLayoutId, mView, false)
    }

    /**
     * Order matters: initView must look up the child views first, or the nullable fields stay null
     * and the safe calls in initData and initListener silently do nothing.
     */
    fun initGcView() {
        initView()
        initData()
        initListener()
    }

    fun showView() {
        mView.addView(mGiftCodeView)
        // The flag is written on the shared data item, so other holders of the same item see it as
        // already shown.
        data.alreadyShow = true
    }

    private fun initData() {
        // This event is sent each time initGcView runs, whether or not the panel is later shown.
        CollectData.getInstance().collect(1010, 4, data.giftId)
        mTvGiftCode?.text = data.giftCode
        // When method is null the usage text keeps whatever the layout defines.
        data.method?.let {
            mTvUsage?.text = it
        }
    }

    private fun initListener() {
        mRlClose?.setOnClickListener {
            ToastUtils.showToast(activity, MResource.getString("a_sdk_nim_gift_tip"))
            CollectData.getInstance().collect(1010, 6, data.giftId)
            nimDismiss()
        }
        mTvBtnCopy?.setOnClickListener {
            val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the gift code as plain text under the label "Label".
            val clip = ClipData.newPlainText("Label", data.giftCode)
            clipboard.setPrimaryClip(clip)
            ToastUtils.showToast(activity, MResource.getString("a_sdk_copy_success"))
            CollectData.getInstance().collect(1010, 5, data.giftId)
        }
    }

    private fun initView() {
        // Ids are resolved by name at runtime through MResource instead of generated R constants.
        mRlClose = mGiftCodeView.findViewById(MResource.getIdentifier(activity,"id", "a_sdk_nim_dialog_enter_close")) // 关闭
        mTvGiftCode = mGiftCodeView.findViewById(MResource.getIdentifier(activity, "id", "a_sdk_nim_tv_gift_code")) // 礼包码
        mTvBtnCopy = mGiftCodeView.findViewById(MResource.getIdentifier(activity, "id", "a_sdk_nim_tv_btn_copy")) // 复制
        mTvUsage = mGiftCodeView.findViewById(MResource.getIdentifier(activity,"id", "a_sdk_nim_tv_usage_content")) // 使用方法
    }

    private fun detachView() {
        mView.removeView(mGiftCodeView)
    }

    override fun nimShow() {
        showView()
    }

    override fun nimDismiss() {
        detachView()
        // Removal happens first, then the float manager is asked to remove and show the last
        // float.
        NimFloatViewHelper.getInstance().removeAndShowLast()
    }

    /**
     * Returns the constant 3 for the NimFloatCallback contract; the notice helper returns 5.
     */
    override fun nimGetNo(): Int {
        return 3
    }
}
