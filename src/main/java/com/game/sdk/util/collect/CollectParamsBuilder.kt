/*
 * Builds the parameter object for tracking events: one CollectParamsBuilder wraps a single
 * JSONObject, each add method passes its value to the matching JSONObject extension and returns
 * the same builder so calls can be chained, and builder() hands back the filled object. Keys come
 * from the constants in the companion object, and a later call with the same key replaces the
 * earlier value.
 */
package com.game.sdk.util.collect

import org.json.JSONObject

/**
 * @desc 埋点参数构建
 */
class CollectParamsBuilder {

    /**
     * Shared by every add call and never reset, so one builder collects values across all of its
     * calls.
     */
    private var paramsJsonObject = JSONObject()

    /**
     * Game id is written only when it is non-null and non-empty, and the same rule holds for game
     * name, IM id and IM name.
     */
    fun addGameId(gameId: String?): CollectParamsBuilder {
        paramsJsonObject.addGameId(gameId)
        return this
    }

    fun addGameName(gameName: String?): CollectParamsBuilder {
        paramsJsonObject.addGameName(gameName)
        return this
    }

    fun addShowBaike(showEntrance: Int): CollectParamsBuilder {
        paramsJsonObject.addShowBaiKe(showEntrance)
        return this
    }

    fun addModuleType(moduleType:Int):CollectParamsBuilder{
        paramsJsonObject.addIVModuleType(moduleType)
        return this
    }

    /**
     * Prompt and spread channel skip only null, so an empty string is still stored.
     */
    fun addPrompt(prompt:String?):CollectParamsBuilder{
        paramsJsonObject.addPrompt(prompt)
        return this
    }

    fun addImId(imId: String?): CollectParamsBuilder {
        paramsJsonObject.addImId(imId)
        return this
    }

    fun addImName(imName: String?): CollectParamsBuilder {
        paramsJsonObject.addImName(imName)
        return this
    }

    fun addSpreadChannel(spreadChannel: String?): CollectParamsBuilder {
        paramsJsonObject.addSpreadChannel(spreadChannel)
        return this
    }

    fun addRedEnvelopeType(redType: Int): CollectParamsBuilder {
        paramsJsonObject.addRedType(redType)
        return this
    }

    fun addRedEnvelopeState(redState: Int): CollectParamsBuilder {
        paramsJsonObject.addRedState(redState)
        return this
    }

    fun addRedEnvelopeId(redId: Int): CollectParamsBuilder {
        paramsJsonObject.addRedId(redId)
        return this
    }

    fun addRedEnvelopeSubId(subRedId: String): CollectParamsBuilder {
        paramsJsonObject.addSubRedId(subRedId)
        return this
    }

    /**
     * Returns the builder's own object, not a copy, so adds made after this call also show up in
     * it.
     */
    fun builder(): JSONObject {
        return paramsJsonObject
    }


    companion object {

        fun createCollect(): CollectParamsBuilder {
            return CollectParamsBuilder()
        }

        /**
         * Key strings for the tracking fields; redEnvelopeType and red_envelope_type hold the same
         * key, as do the other matching pairs below, so either name writes the same JSON field.
         */
        const val game_ID = "game_ID"
        const val show_entrance = "show_entrance"
        const val game_Name = "game_Name"
        const val module_type = "module_type"
        const val prompt = "Prompt"
        const val im_ID = "im_ID"
        const val im_name = "im_name"
        const val spreadChannel = "spreadChannel"
        const val redEnvelopeType = "red_envelope_type"
        const val redEnvelopeState = "red_envelope_state"
        const val redEnvelopeId = "red_envelope_id"
        const val rsubEdEnvelopeId = "rsub_ed_envelope_id"


        const val red_envelope_type = "red_envelope_type"
        const val red_envelope_state = "red_envelope_state"
        const val red_envelope_id = "red_envelope_id"
        const val rsub_ed_envelope_id = "rsub_ed_envelope_id"
        const val red_envelope_popup_source = "red_envelope_popup_source"
    }


}
