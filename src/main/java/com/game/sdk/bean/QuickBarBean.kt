/*
 * Describes one quick-bar entry; every field must be supplied because none has a default.
 */
package com.game.sdk.bean

data class QuickBarBean(
    var id: String,
    var images: String,
    var jumpurl: String,
    var linkType: Int,
    var subjectType: Int,
    var title: String
)
