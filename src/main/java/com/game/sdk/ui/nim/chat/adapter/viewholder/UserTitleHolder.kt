/*
 * Binds one member-identity card in a horizontal title list. setData shows either the title image,
 * loaded with Glide, or the title text, sizes the leading divider through initItemCenter, and sets
 * a click listener. The click opens the member-title page of the external app with the identity's
 * type and sends a collection event built from the bean. It then reports a jump or a download
 * event, depending on whether the external package is installed. View ids are looked up by name on
 * each bind through getViewId.
 */
package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.game.sdk.GameSDKApi
import com.game.sdk.SDKAppService
import com.game.sdk.bean.MemberIdentity
import com.game.sdk.bean.UserTitleBean
import com.game.sdk.task.CollectData
import com.game.sdk.ui.floatView.FloatManager
import com.game.sdk.ui.mainUI.PortraitChatRoomActivity
import com.game.sdk.util.Constants
import com.game.sdk.util.DimensionUtil
import com.game.sdk.util.GIOReportEvent
import com.game.sdk.util.JumpKit
import com.game.sdk.util.MResource
import com.game.sdk.util.Util
import com.game.sdk.util.collect.addNimLabelParams
import com.game.sdk.util.collect.addNimLabelSourceParams
import com.game.sdk.util.expand.getStringRes

import org.json.JSONObject

class UserTitleHolder(var mView: View) : RecyclerView.ViewHolder(mView) {
    fun setData(
        memberIdentity: MemberIdentity,
        position: Int,
        size: Int, activity: Activity?
    ) {
        val dvItem = mView.findViewById<View>(getViewId("a_sdk_item_divide"))
        val ivTitle = mView.findViewById<ImageView>(getViewId("a_sdk_iv_title_picture"))
        val tvTitle = mView.findViewById<TextView>(getViewId("a_sdk_tv_title_name"))
        val tvDesc = mView.findViewById<TextView>(getViewId("a_sdk_title_desc"))
        // The divider's width and visibility depend on the list size and this item's position.
        initItemCenter(size, position, dvItem, activity)
        tvDesc.text = memberIdentity.backDesc

        // Type 2 shows identityDesc as text; every other type hides the text and loads
        // identityImage, with a local placeholder shown until the load finishes.
        if(memberIdentity.type != 2){
            ivTitle.visibility = View.VISIBLE
            tvTitle.visibility = View.GONE
            Glide.with(mView.context).load(memberIdentity.identityImage)
                .placeholder(
                    // 设置占位图，占位图就是一个本地的图片资源，在请求网络图片的过程中进行显示，请求成功后，占位图就会被替换
                    MResource.getIdentifier(mView.context, "drawable", "a_sdk_nim_ic_loading_placeholder"))
                .into(ivTitle)
        } else {
            ivTitle.visibility = View.GONE
            tvTitle.visibility = View.VISIBLE
            tvTitle.text = memberIdentity.identityDesc
        }



        // The listener is replaced on every bind, so it always captures the current
        // memberIdentity; with a null activity the click does nothing.
        mView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if(activity != null){
                    val format = "yiyuan://yuewan/memberTitle?type=%d&sdkfrom=sdk&sdkgameid=%s"
                    val url = String.format(format, memberIdentity.type, SDKAppService.gameid)
                    JumpKit.jumpAppWithScheme(activity, url, 1)
                    var jsonObject = JSONObject()
                    jsonObject = jsonObject.addNimLabelSourceParams()
                    // The label parameters are read from the same object after it is cast to
                    // UserTitleBean.
                    jsonObject = jsonObject.addNimLabelParams(memberIdentity as UserTitleBean)
                    CollectData.getInstance().GrowIoCollect("sdk_personal_information_card_click_count",
                        jsonObject)
                    var str: String
                    if(activity is PortraitChatRoomActivity){
                        str = getStringRes("a_sdk_nim_fullscreen")
                    } else {
                        str = getStringRes("a_sdk_nim_dialog")
                    }
                    // The label goes third in sdkJumpToApp and fourth in nimGoDownApp, and both
                    // calls take getGIoType as their first argument.
                    if (Util.checkAppExist(
                            activity,
                            Constants.YI_YUAN_PACKAGE_NAME
                        )
                    ) {
                        GIOReportEvent.sdkJumpToApp(
                            memberIdentity.getGIoType(),
                            1,
                            str,
                            "",
                            "0"
                        )
                    } else {
                        GIOReportEvent.nimGoDownApp(
                            memberIdentity.getGIoType(),
                            1,
                            "0",
                            str,
                            ""
                        )
                    }
                }
            }

        })

    }

    /**
     * With fewer than three items, the first divider becomes a leading spacer: half of the width
     * left after 32dp of margin and two 108dp cards. For example, a 1080px width at density 3
     * gives 1080 - 96 - 2*324 = 336, so the spacer is 168px, and later dividers are 12dp. With
     * three or more items the first divider is hidden and the rest are shown at 12dp.
     */
    private fun initItemCenter(size: Int,position: Int ,itemDivide: View, activity: Activity?) {
        if (size < 3) {
            if (position == 0) {
                // The side-tap width is subtracted from the screen width and then added back for
                // PortraitChatRoomActivity, so the full width counts only there.
                val widthByOrientation =
                    DimensionUtil.getWidthByOrientation(itemDivide.context) - FloatManager.getH5SideTapWidth(GameSDKApi.getAcontext())
                var width = widthByOrientation
                if (activity != null && activity is PortraitChatRoomActivity){
                    width += FloatManager.getH5SideTapWidth(GameSDKApi.getAcontext())
                }
                // 总宽度减去margin，减去两个item的宽度
                val result =
                    (width - DimensionUtil.dip2px(itemDivide.context, 32) - DimensionUtil.dip2px(itemDivide.context, 108)*2)
                itemDivide.layoutParams.width = result / 2

            } else {
                itemDivide.layoutParams.width = DimensionUtil.dip2px(itemDivide.context, 12)
            }
        } else {
            if (position == 0) {
                itemDivide.visibility = View.GONE
            } else {
                itemDivide.visibility = View.VISIBLE
                itemDivide.layoutParams.width = DimensionUtil.dip2px(itemDivide.context, 12)
            }
        }
    }

    private fun getViewId(name: String): Int {
        return MResource.getIdentifier(mView.context, "id", name)
    }
}
