/*
 * Holds a section header's letter and optional name; name stays "" when omitted.
 */
package com.game.sdk.ui.nim.chat.model.member

class MemberTitle {
    var letter: String? = ""
    var name: String? = ""

    constructor(letter: String?) {
        this.letter = letter
    }

    constructor(letter: String?, name: String?) {
        this.letter = letter
        this.name = name
    }

}
