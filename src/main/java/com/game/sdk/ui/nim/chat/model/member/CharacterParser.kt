package com.game.sdk.ui.nim.chat.model.member

/**
 * 汉字转换成拼音的类 (the conversion itself is done by PinyinHelper).
 */
class CharacterParser private constructor() {
    companion object {
        private val parser = CharacterParser()

        fun getInstance(): CharacterParser = parser
    }
}
