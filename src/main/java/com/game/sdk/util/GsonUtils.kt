/*
 * Wraps Gson for converting objects to and from JSON, using a shared, lazily created instance.
 * Parse failures are turned into null results. A second lazily built instance serializes objects
 * while omitting every field named id.
 */
package com.game.sdk.util

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import kotlin.LazyThreadSafetyMode

/**
 * The private constructor means all access goes through the companion.
 */
class GsonUtils private constructor() {
    companion object{

        /**
         * 单例结合同步锁实现
         */
        private val gson: Gson by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            Gson()
        }

        fun toJson(data:Any):String{
            return  gson.toJson(data)
        }

        /**
         * Malformed JSON yields null; other exception types still propagate, and a null input
         * string gives null from Gson itself.
         */
        fun <T> fromJson(data:String?,className:Class<T>):T?{
            return  try {
                gson.fromJson(data,className)
            }catch (s:JsonSyntaxException){
                s.printStackTrace()
                null
            }
        }

        @Suppress("UNCHECKED_CAST")
        fun <T> fromJsonArray(data: String?, typeToken: TypeToken<T>): T?{
            return try {
                gson.fromJson(data, typeToken.type)
            }catch (e:Exception){
                e.printStackTrace()
                null
            }
        }


        /**
         * 单例跳过id序列化
         */
        private val skipIdGson by lazy {
            GsonBuilder().setExclusionStrategies(object : ExclusionStrategy{

                override fun shouldSkipField(f: FieldAttributes?): Boolean {
                    // Matches by field name alone, so an id field in nested objects is skipped as
                    // well.
                    return arrayOf("id").contains(f?.name)
                }

                override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                    return false
                }
            }).create()
        }

        fun skipIdJson(data:Any):String{
            return  skipIdGson.toJson(data)
        }
    }
}
