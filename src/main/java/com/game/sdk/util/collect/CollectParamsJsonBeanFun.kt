/*
 * Extension functions that add tracking fields to a JSONObject in place and return that same
 * object, so calls can be chained or written infix. The id and name setters skip null or empty
 * strings, while the others rely on putOpt, which stores nothing for a null value and otherwise
 * overwrites any earlier value for the key. Higher-level helpers pull group data from NimManager
 * and red envelope data from a RedEnvelopeBean and feed them through the single-field setters.
 */
package com.game.sdk.util.collect

import com.game.sdk.bean.UserTitleBean
import com.game.sdk.bean.chart.RedEnvelopeBean
import com.game.sdk.ui.nim.manager.NimManager
import org.json.JSONObject

/**
 * 添加游戏id，game_ID
 */
infix fun JSONObject.addGameId(gameId: String?): JSONObject {
    if (!gameId.isNullOrEmpty()) putOpt(CollectParamsBuilder.game_ID, gameId)
    return this
}

infix fun JSONObject.addImId(imId: String?):JSONObject{
    if (!imId.isNullOrEmpty()) putOpt(CollectParamsBuilder.im_ID, imId)
    return this
}
infix fun JSONObject.addImName(imName: String?):JSONObject{
    if (!imName.isNullOrEmpty()) putOpt(CollectParamsBuilder.im_name, imName)
    return this
}

infix fun JSONObject.addEnvelopeId(id: String?):JSONObject{
    if (!id.isNullOrEmpty()) putOpt(CollectParamsBuilder.red_envelope_id, id)
    return this
}

infix fun JSONObject.addEnvelopePollingId(pollingId: String?):JSONObject{
    if (!pollingId.isNullOrEmpty()) putOpt(CollectParamsBuilder.rsub_ed_envelope_id, pollingId)
    return this
}



/**
 * 添加游戏名字，game_Name
 */
infix fun JSONObject.addGameName(gameName: String?): JSONObject {
    if (!gameName.isNullOrEmpty()) putOpt(CollectParamsBuilder.game_Name, gameName)
    return this
}

/**
 * Int values are always written, since an Int can never be null.
 */
infix fun JSONObject.addShowBaiKe(showBaiKe: Int): JSONObject {
    putOpt(CollectParamsBuilder.show_entrance, showBaiKe)
    return this
}

infix fun JSONObject.addIVModuleType(moduleType:Int):JSONObject{
    putOpt(CollectParamsBuilder.module_type, moduleType)
    return this
}

infix fun JSONObject.addPrompt(prompt:String?):JSONObject{
    putOpt(CollectParamsBuilder.prompt, prompt)
    return this
}
infix fun JSONObject.addSpreadChannel(prompt: String?):JSONObject{
    putOpt(CollectParamsBuilder.spreadChannel, prompt)
    return this
}

infix fun JSONObject.addRedType(redType: Int):JSONObject{
    putOpt(CollectParamsBuilder.red_envelope_type, redType)
    return this
}



infix fun JSONObject.addRedState(redState: Int):JSONObject{
    putOpt(CollectParamsBuilder.red_envelope_state, redState)
    return this
}

infix fun JSONObject.addRedId(redId: Int):JSONObject{
    putOpt(CollectParamsBuilder.red_envelope_id, redId)
    return this
}

infix fun JSONObject.addSubRedId(subRedId: String):JSONObject{
    putOpt(CollectParamsBuilder.rsub_ed_envelope_id, subRedId)
    return this
}

/**
 * 红包详情弹窗展示来源的 埋点
 */
infix fun JSONObject.addRedEnvelopeSource(source:Int):JSONObject{
    putOpt(CollectParamsBuilder.red_envelope_popup_source, source)
    return this
}

infix fun JSONObject.addRedEnvelopeStatus(status: Int):JSONObject{
    putOpt(CollectParamsBuilder.red_envelope_state, status)
    return this
}



/**
 * If the current group detail or its data is null, nothing is added; either way the final run
 * returns the receiver, not the block result.
 */
fun JSONObject.addImBaseParams(): JSONObject {
    return NimManager.INSTANCE.currentGroupDetailBean?.data?.run {
        this@addImBaseParams.addImId(this.id).addImName(this.name)
    }.run { this@addImBaseParams }

}

/**
 * IM id and name are added first, then, for a non-null bean, type, status, id and polling id; a
 * null bean leaves only the IM fields. The id is stored as its toString text and is skipped if
 * that text is empty.
 */
fun JSONObject.addRedEnvelopeBaseBean(redEnvelopeBean: RedEnvelopeBean?):JSONObject{
    addImBaseParams()
    redEnvelopeBean?.let {
        this@addRedEnvelopeBaseBean.putOpt(CollectParamsBuilder.red_envelope_type, it.type).addRedEnvelopeStatus(it.status).addEnvelopeId(it.id.toString()).addEnvelopePollingId(it.pollingId)
    }
    return this

}



/**
 * 昵称标签的来源
 */
fun JSONObject.addNimLabelSourceParams():JSONObject{
    addKeyValue("title_label_source",1)
    return this
}

infix fun JSONObject.addNimLabelParams(userTitleBean: UserTitleBean):JSONObject{
    // The stored label type is one above the bean's type, so type 0 is sent as 1.
    addKeyValue("title_label_type",userTitleBean.type+1)
    addKeyValue("title_label_name",userTitleBean.identityDesc)
    return this
}



/**
 * Generic setter for keys that have no constant; value cannot be null, so putOpt never skips it.
 */
fun JSONObject.addKeyValue(key:String,value:Any):JSONObject{
    putOpt(key,value)
    return this
}
