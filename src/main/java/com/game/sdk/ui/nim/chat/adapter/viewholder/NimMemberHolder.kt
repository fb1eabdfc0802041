/*
 * Binds one row of a team member list. The constructor resolves every child view by resource name
 * through MResource and records the name's starting margin. setData first copies an official badge
 * image URL from the user's extension map into the bean, then calls setMemberInfo. setMemberInfo
 * draws the avatar, name, badge, role tag, spacer and online status. Since RecyclerView reuses
 * holders, setMemberInfo resets the views that one row type changes before it branches on the
 * role. clickItem wires the row click separately and only for type 2.
 */
package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.game.sdk.ui.nim.chat.adapter.NimMemberListAdapter
import com.game.sdk.ui.nim.chat.model.member.MemberInfo
import com.game.sdk.ui.weight.CircleImageView
import com.game.sdk.util.DimensionUtil
import com.game.sdk.util.MResource
import com.netease.nimlib.sdk.team.constant.TeamMemberType

class NimMemberHolder(var view: View) : RecyclerView.ViewHolder(view) {
    private val ivHead: CircleImageView
    private val tvName: TextView
    private val tvAitTimes: TextView
    private val tvRoleName: TextView
    private val vSpace: View
    private val ivOfficial: ImageView
    private val itemGroup: LinearLayout
    private val rlHead: RelativeLayout
    private val tvOnlineStatus: TextView
    /**
     * Captured once at construction so setMemberInfo can restore it after the all-members row has
     * moved the name to a fixed margin; 0 when the layout params carry no margins.
     */
    private val nameMarginStart: Int


    init {
        // Ids are looked up by name at run time, so the inflated layout must contain every one of
        // these names or findViewById returns null into a non-null field.
        ivHead = view.findViewById(
            MResource.getIdentifier(
                view.context,
                "id",
                "a_sdk_iv_head_icon"
            )
        )
        tvName = view.findViewById(MResource.getIdentifier(view.context, "id", "a_sdk_tv_name"))
        tvAitTimes =
            view.findViewById(MResource.getIdentifier(view.context, "id", "a_sdk_tv_ait_times"))
        tvRoleName =
            view.findViewById(MResource.getIdentifier(view.context, "id", "a_sdk_tv_role_name"))
        vSpace = view.findViewById(MResource.getIdentifier(view.context, "id", "a_sdk_view_space"))
        ivOfficial =
            view.findViewById(MResource.getIdentifier(view.context, "id", "a_sdk_iv_official"))
        itemGroup =
            view.findViewById(MResource.getIdentifier(view.context, "id", "a_sdk_item_group"))
        rlHead = view.findViewById(MResource.getIdentifier(view.context, "id", "a_sdk_rl_head"))
        tvOnlineStatus =
            view.findViewById(MResource.getIdentifier(view.context, "id", "tv_online_status"))
        nameMarginStart = (tvName.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0
    }

    /**
     * Writes to bean.officialImg as a side effect. When the extension map has no "image" value, an
     * officialImg already on the bean is kept.
     */
    fun setData(bean: MemberInfo, viewSpace: Boolean) {
        //获取扩展字段
        bean.nimUser?.let {
            val extensionMap = it.extensionMap
            extensionMap?.let {
                val imageType: Any? = it["type"]
                // The stored value is compared as Any? against 0, so a missing "type" key (null)
                // also counts as not 0. A missing "image" key leaves officialImg unset.
                if (imageType != 0) {
                    val imageUrl: Any? = it["image"]
                    if (imageUrl != null) bean.officialImg = imageUrl.toString()
                }
            }
        }
        // Called after the extension map is read, so the badge check in setMemberInfo sees the URL
        // just copied.
        setMemberInfo(bean, viewSpace)
    }


    //设置UI
    private fun setMemberInfo(bean: MemberInfo, viewSpace: Boolean) {
        view.context?.let {
            bean.nimUser?.let {
                // The avatar is requested only when nimUser is present; the placeholder drawable
                // shows until Glide finishes loading.
                Glide.with(view.context).load(it.avatar)
                    .placeholder(
                        MResource.getIdentifier(
                            view.context,
                            "drawable",
                            "a_sdk_nim_ic_loading_placeholder"
                        )
                    )
                    .into(ivHead)
            }
            tvName.text = bean.nickOrName
            // TextUtils.isEmpty treats null and "" alike, so either hides the badge. Setting GONE
            // in the else branch stops a reused row from showing the previous member's badge.
            if (!TextUtils.isEmpty(bean.officialImg)) {
                ivOfficial.visibility = View.VISIBLE
                //加载官方标签
                Glide.with(it).load(bean.officialImg).placeholder(
                    MResource.getIdentifier(
                        view.context,
                        "drawable",
                        "a_sdk_nim_ic_loading_placeholder"
                    )
                ).into(ivOfficial)
            } else {
                ivOfficial.visibility = View.GONE
            }
        }
        // These defaults are reapplied on every bind because the all-members branch below hides
        // the head, shows the count and moves the name; without them a reused row would keep that
        // layout.
        tvAitTimes.visibility = View.GONE
        rlHead.visibility = View.VISIBLE
        (tvName.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.marginStart = nameMarginStart
            tvName.layoutParams = it
        }
        when (bean.roleType) {
            TeamMemberType.Owner -> {
                // An Owner row whose letter equals the localized a_sdk_nim_all_member string is
                // drawn as the all-members entry: no head or role tag, bean.name instead of
                // nickOrName, a 17dp name margin and the remaining count.
                if (bean.letter == MResource.getString("a_sdk_nim_all_member")) {
                    rlHead.visibility = View.GONE
                    tvName.text = bean.name
                    val params = tvName.layoutParams as LinearLayout.LayoutParams
                    params.marginStart = DimensionUtil.dip2px(view.context, 17)
                    tvName.layoutParams = params
                    //隐藏身份标签
                    tvRoleName.visibility = View.GONE
                    //群主ait次数
                    tvAitTimes.visibility = View.VISIBLE
                    // Builds prefix + colored count + suffix as HTML. For example, aitAllCount 3
                    // gives the a_sdk_nim_residue text, a colored "3", then the a_sdk_nim_count
                    // text.
                    tvAitTimes.text = Html.fromHtml(
                        MResource.getString("a_sdk_nim_residue") + "<font color='#50B9C0'>"
                                + bean.aitAllCount +
                                "</font>"
                                + MResource.getString("a_sdk_nim_count")
                    )

                } else {
                    // An ordinary owner gets the owner label on its gradient background; managers
                    // below get their own label and gradient, and every other role hides the tag.
                    tvRoleName.visibility = View.VISIBLE
                    tvRoleName.text = MResource.getString("a_sdk_nim_owner")
                    tvRoleName.background = ContextCompat.getDrawable(
                        view.context,
                        MResource.getIdentifier(
                            view.context,
                            "drawable",
                            "a_sdk_nim_shape_gradient_ff6b6b_to_ffb736"
                        )
                    )

                }
            }
            TeamMemberType.Manager -> {
                tvRoleName.visibility = View.VISIBLE
                tvRoleName.text = MResource.getString("a_sdk_nim_manager")
                tvRoleName.background = ContextCompat.getDrawable(
                    view.context,
                    MResource.getIdentifier(
                        view.context,
                        "drawable",
                        "a_sdk_nim_shape_gradient_50b9c0_to_86d7dc"
                    )
                )
            }
            else -> {
                tvRoleName.visibility = View.GONE
            }
        }

        // The caller decides whether the spacer shows, for example between groups of rows.
        if (viewSpace) {
            vSpace.visibility = View.VISIBLE
        } else {
            vSpace.visibility = View.GONE
        }
        // Status 0 hides the status text. Any other value shows statusMsg.
        if (bean.status == 0) {
            tvOnlineStatus.visibility = View.GONE
        } else {
            tvOnlineStatus.visibility = View.VISIBLE
        }
        if (bean.status != 0) {
            tvOnlineStatus.text = bean.statusMsg
            // Status 1 picks the yiyuan_sdk_FFFFA51E_circle color resource. Every other nonzero
            // status picks yiyuan_sdk_FF13D26A_circle.
            val color = if (bean.status == 1) {
                "yiyuan_sdk_FFFFA51E_circle"
            } else {
                "yiyuan_sdk_FF13D26A_circle"
            }
            tvOnlineStatus.setTextColor(
                ContextCompat.getColor(
                    view.context,
                    MResource.getColorID(
                        view.context, color
                    )
                )
            )
        }
    }

    /**
     * A listener is attached only when type is 2. For other types this method leaves itemGroup's
     * click handler as it already was.
     */
    fun clickItem(
        bean: MemberInfo,
        type: Int,
        listener: NimMemberListAdapter.OnItemClick
    ) {
        if (type == 2) {
            itemGroup.setOnClickListener {
                listener.onClickItem(bean)
            }
        }
    }

}
