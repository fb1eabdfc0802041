/*
 * Groups View helpers for visibility, enlarging the touch area, detaching a view from its parent
 * and finding children by id name.
 */
package com.game.sdk.util.expand

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup

import com.game.sdk.util.DimensionUtil
import com.game.sdk.util.MResource

object ViewFun {
	//可见性设置，效果等同于 setVisibility.可直接隐藏view
	fun View.set_visibility(isVis: Boolean) {
		// Hiding uses GONE, so the view also gives up its layout space. The getter reports
		// INVISIBLE as not visible too.
		this.visibility = if (isVis) {
			View.VISIBLE
		} else {
			View.GONE
		}
	}

	// Property form: view._visibility = true
	var View._visibility: Boolean
		get() = visibility == View.VISIBLE
		@JvmName("setVisibilityByProperty") set(isVis) = set_visibility(isVis)


	/**
	 * @param expDpSize 想要增加扩充的大小
	 * 使用方法：
	 *         iv_back!!.clickExpend(View.OnClickListener {
	 *
	 * *         }
	 */
	fun View.clickExpend(listen: View.OnClickListener, expDpSize: Int=0) {
		// Posted so that the hit rect, in parent coordinates, is read after layout has given the
		// view its bounds.
		this.post(object : java.lang.Runnable {
			override fun run() {
				val rect = Rect()
				getHitRect(rect)
				setOnClickListener(object : View.OnClickListener {
					override fun onClick(view: View?) {
						listen.onClick(view)
					}
				})
				if (expDpSize != 0) {
					val expend = DimensionUtil.dip2px(this@clickExpend.context, expDpSize)
					// Grows the rect on every side. If dip2px returns 20 px, a 100×50 hit rect
					// becomes 140×90.
					rect.top -= expend
					rect.left -= expend
					rect.right += expend
					rect.bottom += expend
				}
				val delegate = TouchDelegate(rect, this@clickExpend)
				// A parent holds only one TouchDelegate, so this replaces any delegate that was
				// set for a sibling.
				if (this@clickExpend.parent != null) {
					(this@clickExpend.parent as View).touchDelegate = delegate
				}
			}
		})

	}

	fun View.removeParent() {

		val parent = this.parent
		if (null != parent && parent is ViewGroup) {
			parent.removeView(this)
		}
	}


	/**
	 * 根据view的名称获取view对象
	 */
	fun View.findViewByIdName(idName:String):View {
      return  findViewById<View>(MResource.getIdentifier(this.context, "id", idName))
	}

	/**
	 * 根据view的名称获取指定类型的view对象（不需要强转）
	 */
	inline fun <reified T : View> View.findViewByIdName_2(idName:String): T {
		return  findViewById(MResource.getIdentifier(this.context, "id", idName))
	}

}
