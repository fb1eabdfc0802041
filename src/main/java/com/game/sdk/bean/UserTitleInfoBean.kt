/*
 * Holds a user's frame and head images, name, description, icon and a mutable MemberIdentity list
 * that is empty by default.
 */
package com.game.sdk.bean

import java.util.ArrayList

data class UserTitleInfoBean(
    var frameImg: String = "",
    var headImg: String = "",
    var memberIdentityList: ArrayList<MemberIdentity> = arrayListOf(),
    var userDesc: String = "",
    var username: String = "",
    var vIcon: String = ""
)
