/*
 * Pages a ViewPager through prebuilt views that each hold a RecyclerView. When a page's tag is an
 * ArrayList, it becomes that page's emoji list, shown seven per row by an EmojiAdapter. The click
 * listener is only handed to adapters built after setEmojiClickListener, so it must be set before
 * pages are instantiated.
 */
package com.game.sdk.ui.nim.chat.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

import com.game.sdk.bean.EmojiBean
import com.game.sdk.ui.nim.chat.model.EmojiClick
import com.game.sdk.util.MResource

class FragmentAdapter(var data: List<View>, var context: Context) : PagerAdapter() {

    private var emojiClick: EmojiClick? = null

    override fun getCount(): Int {
        return data.size
    }

    /**
     * instantiateItem returns the page view itself as its key, so a key matches only that same
     * view.
     */
    override fun isViewFromObject(view: View, content: Any): Boolean {
        return view == content
    }

    override fun destroyItem(container: ViewGroup, position: Int, content: Any) {

        container.removeView(content as View)
    }

    fun setEmojiClickListener(click: EmojiClick){
        this.emojiClick = click
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val v = data[position]
        val rv = v.findViewById<RecyclerView>(MResource.getIdentifier(context, "id", "a_sdk_nim_emoji_recyclerView"))
        rv.layoutManager = GridLayoutManager(context, 7)
        if (v.tag is ArrayList<*>) {
            // The element type is not checked at runtime, so the tag must hold EmojiBean items.
            val emojiList = v.tag as ArrayList<EmojiBean>
            val emojiAdapter = EmojiAdapter(emojiList, context)
            //设置每一页一个点击事件.
            if(emojiClick != null){
                emojiAdapter.setEmojiClickListener(emojiClick!!)
            }
            rv.adapter = emojiAdapter
        }
        // Android throws when adding a view that already has a parent, so a page still attached is
        // not added again.
        if (v.parent == null) {
            container.addView(v)
        }
        return v
    }
}
