package com.game.sdk.ui.nim.chat.model.member

import java.util.Comparator

/**
 * Orders members with letter "@" first, "#" last, the rest by letter and then by name.
 */
class PinyinComparator : Comparator<MemberInfo> {
    companion object {
        val instance: PinyinComparator by lazy { PinyinComparator() }
    }

    override fun compare(o1: MemberInfo, o2: MemberInfo): Int {
        return if (o1.letter == o2.letter) {
            // A null name throws.
            o1.name!!.compareTo(o2.name!!)
        } else if (o1.letter == "@" || o2.letter == "#") {
            -1
        } else if (o1.letter == "#" || o2.letter == "@") {
            1
        } else {
            // Reached only when neither letter is "@" or "#"; a null letter here throws.
            o1.letter!!.compareTo(o2.letter!!)
        }
    }
}
