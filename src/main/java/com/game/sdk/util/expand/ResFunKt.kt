/*
 * Resolves drawable, color and string resources by name. Each lookup passes a resource type and
 * the receiver string to MResource.getIdentifier, with the context from GameSDKApi.getAcontext.
 * The drawable and string helpers then load the resource from that id. The top-level functions and
 * ResFunKt only forward to these String extensions.
 */
package com.game.sdk.util.expand

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.game.sdk.GameSDKApi
import com.game.sdk.util.MResource

/**
 * 根据图片名称获取Drawable
 *
 */
fun String.getDrawableByIdName(): Drawable? {
	return ContextCompat.getDrawable(
		GameSDKApi.getAcontext() as Context,
		this.getDrawableResId()
	)
}

/**
 * 根据图片名称获取资源id
 *
 */
fun String.getDrawableResId(): Int {
	return MResource.getIdentifier(GameSDKApi.getAcontext(), "drawable", this)
}


/**
 * 根据颜色名称获取资源id
 *
 */
fun String.getColorIdByName(): Int {
	return MResource.getIdentifier(GameSDKApi.getAcontext(), "color", this)
}

fun String.getStringRes(): String {
	val str = GameSDKApi.getAcontext().resources.getString(
		MResource.getIdentifier(
			GameSDKApi.getAcontext(),
			"string",
			this
		)
	)
	return str
}

// Call forms by name: getStringRes(name) etc. and ResFunKt.getStringRes(name).
@JvmName("stringRes") fun getStringRes(name: String): String = name.getStringRes()
@JvmName("drawableResId") fun getDrawableResId(name: String): Int = name.getDrawableResId()
@JvmName("drawableByIdName") fun getDrawableByIdName(name: String): Drawable? = name.getDrawableByIdName()
@JvmName("colorIdByName") fun getColorIdByName(name: String): Int = name.getColorIdByName()

object ResFunKt {
	fun getStringRes(name: String): String = name.getStringRes()
}
