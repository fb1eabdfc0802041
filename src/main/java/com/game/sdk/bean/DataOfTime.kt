/*
 * Pairs a Long time with an outTime flag, defaulting to zero and false.
 */
package com.game.sdk.bean

data class DataOfTime(var time:Long=0,var outTime:Boolean=false)
