/*
 * Extends BaseBean with one nullable WikiData field, left null until assigned.
 */
package com.game.sdk.bean.chart

import com.game.sdk.bean.BaseBean

data class WikiPopBean(var data:WikiData?=null):BaseBean()
