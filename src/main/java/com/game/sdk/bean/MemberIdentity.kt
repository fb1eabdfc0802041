/*
 * Extends UserTitleBean with three string fields, each defaulting to an empty string.
 */
package com.game.sdk.bean

data class MemberIdentity(
    var backDesc: String="",
    var backImage: String="",
    var identityType: String=""
):UserTitleBean()
