/*
 * Data holder combining a visibility flag with two string identifiers, empty by default.
 */
package com.game.sdk.bean.userTitle

data class SynchronousTitleBean(
    var showView: Boolean = false,
    var memberId: String = "",
    var tid: String = "",
)
