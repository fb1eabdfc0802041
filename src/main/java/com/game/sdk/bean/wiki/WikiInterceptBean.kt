package com.game.sdk.bean.wiki

import com.game.sdk.bean.BaseBean

/**
 * 拦截的数据Bean
 * */
data class WikiInterceptBean(var dataList:ArrayList<String> = ArrayList()):BaseBean()
