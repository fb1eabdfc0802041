/*
 * Holds a mutable id, a nullable message and a sort integer.
 */
package com.game.sdk.bean.chart

data class ImTitle(var id: Int, var message: String?, var sort: Int)
