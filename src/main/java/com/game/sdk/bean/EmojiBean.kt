/*
 * Makes an emoji title and index Parcelable, so they can pass between Android components in an
 * Intent or Bundle.
 */
package com.game.sdk.bean

import android.os.Parcel
import android.os.Parcelable

data class EmojiBean(var title:String, var index:Int):Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them; a null title string makes the
     * !! assertion throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt()
    ) {
    }

    /**
     * The write order, title then index, must match the reading constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeInt(index)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this CREATOR to rebuild EmojiBean instances and arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<EmojiBean> {
        override fun createFromParcel(parcel: Parcel): EmojiBean {
            return EmojiBean(parcel)
        }

        override fun newArray(size: Int): Array<EmojiBean?> {
            return arrayOfNulls(size)
        }
    }


}
