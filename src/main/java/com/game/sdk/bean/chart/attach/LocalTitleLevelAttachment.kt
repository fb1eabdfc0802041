/*
 * Defines a CustomAttachment constructed with 60001 that carries no payload: parseData ignores its
 * input and packData always returns a new empty JSON object.
 */
package com.game.sdk.bean.chart.attach

import com.game.sdk.bean.chart.CustomAttachment

import org.json.JSONObject

class LocalTitleLevelAttachment : CustomAttachment(60001) {
    override fun parseData(data: JSONObject) {

    }

    override fun packData(): JSONObject {
        return JSONObject()
    }

}
