/*
 * Renders a list of QuickBarBean entries in a RecyclerView, using one of two item layouts
 * depending on each bean's linkType. getItemViewType maps linkType 16 to specialType (1) and every
 * other value to ordinaryType (0). onCreateViewHolder inflates the image-only layout for 1 and the
 * icon-plus-title layout otherwise. onBindViewHolder repeats the same linkType test to pick
 * matching view ids, loads the bean's images with Glide, then calls layItem to wire the click and
 * set edge padding.
 */
package com.game.sdk.ui.nim.chat.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.game.sdk.bean.QuickBarBean
import com.game.sdk.util.DimensionUtil
import com.game.sdk.util.MResource

import java.util.ArrayList

class QuickAdapter(private val dataArray: ArrayList<QuickBarBean>, private val context: Context) :
    RecyclerView.Adapter<QuickViewHolder>() {

    /**
     * Receives quickBarClick with the tapped bean. It stays null until setOperatorClick is called,
     * so taps before that do nothing.
     */
    private var operatorClick: OperatorClick? = null
    //快捷栏的2中样式
    private var ordinaryType = 0;
    private val specialType = 1;

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuickViewHolder {
        // viewType comes from getItemViewType, so 1 here means the bean at this position has
        // linkType 16.
        if (viewType == specialType) {
            val v: View = LayoutInflater.from(context).inflate(
                MResource.getLayoutID(
                    context,
                    "a_sdk_chat_shortcuts_img"
                ), parent, false
            )
            return QuickViewHolder(v)
        } else {
            val v: View = LayoutInflater.from(context).inflate(
                MResource.getLayoutID(
                    context,
                    "a_sdk_nim_item_operator"
                ), parent, false
            )
            return QuickViewHolder(v)
        }


    }

    override fun onBindViewHolder(viewHolder: QuickViewHolder, position: Int) {
        val bean = dataArray!![position]
        // This test must agree with getItemViewType; otherwise the ids looked up below would not
        // exist in the inflated layout, and findViewById would return null.
        if (bean.linkType == 16) {
            //linkType为16时和之前的item样式不同，需要特殊处理
            val mIvOperator = viewHolder.mView.findViewById<ImageView>(
                MResource.getIdentifier(context, "id", "a_sdk_chat_nim_quick_iv")
            )
            val mOperatorLay = viewHolder.mView.findViewById<FrameLayout>(
                MResource.getIdentifier(context, "id", "a_sdk_chat_nim_quick_ll")
            )
            //加载图标
            Glide.with(context).load(bean.images).into(mIvOperator)
            // The special layout has no title view, so only the image is filled.
            layItem(viewHolder,mOperatorLay,bean)
        } else {
            //原始的item样式
            val mIvOperator = viewHolder.mView.findViewById<ImageView>(
                MResource.getIdentifier(context, "id", "a_sdk_nim_iv_operator")
            )
            val mTvOperator = viewHolder.mView.findViewById<TextView>(
                MResource.getIdentifier(context, "id", "a_sdk_nim_tv_operator")
            )
            val mOperatorLay = viewHolder.mView.findViewById<FrameLayout>(
                MResource.getIdentifier(context, "id", "a_sdk_fl_root")
            )
            //加载图标
            Glide.with(context).load(bean.images).into(mIvOperator)
            mTvOperator.text = bean.title
            layItem(viewHolder, mOperatorLay, bean)
        }


    }

    //布局的显示和点击
    fun layItem(viewHolder: QuickViewHolder, flRoot: View, bean: QuickBarBean) {
        viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                operatorClick?.quickBarClick(bean)
            }
        })
        //当处于首尾时，边距进行增加
        val layoutPosition = viewHolder.layoutPosition;
        // Example with 5 items: position 0 gets 17dp of left padding, position 4 gets 17dp of
        // right padding, and positions 1 to 3 get none. With a single item, only the first branch
        // matches, so it gets left padding only.
        if (layoutPosition == 0) {
            //第一个
            flRoot.setPadding(DimensionUtil.dip2px(context, 17), 0, 0, 0)
        } else if (layoutPosition == dataArray.size - 1) {
            //最后一个
            flRoot.setPadding(0, 0, DimensionUtil.dip2px(context, 17), 0)
        } else {
            // Needed because recycled holders keep padding set for an earlier edge position.
            flRoot.setPadding(0, 0, 0, 0)
        }
    }

    override fun getItemCount(): Int {
        return dataArray.size;
    }

    fun setOperatorClick(click: OperatorClick) {
        this.operatorClick = click
    }

    override fun getItemViewType(position: Int): Int {
        //通过每一项的类型判断不同的样式绑定
        val iType = dataArray[position]
        return if (iType.linkType == 16) specialType else ordinaryType
    }

}
