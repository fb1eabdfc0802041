/*
 * Sends a red-envelope view event for an IM message, but only when its attachment is a
 * RedPacketAttachment. The event carries the base IM parameters plus the envelope id and polling
 * id, each sent as an empty string when missing.
 */
package com.game.sdk.ui.helper

import com.game.sdk.bean.chart.RedPacketAttachment
import com.game.sdk.task.CollectData
import com.game.sdk.util.collect.addEnvelopeId
import com.game.sdk.util.collect.addEnvelopePollingId
import com.game.sdk.util.collect.addImBaseParams
import com.netease.nimlib.sdk.msg.model.IMMessage
import org.json.JSONObject

internal object ImMessageLinkReporter {
    fun reportShowCount(message: IMMessage) {
        message.attachment?.apply {
            if (this is RedPacketAttachment) CollectData.getInstance().GrowIoCollect(
                "sdk_sdk_im_RedEnvelope_view",
                JSONObject().addImBaseParams()
                    .addEnvelopeId(data?.id?.toString() ?: "")
                    .addEnvelopePollingId(this.data?.pollingId ?: "")
            )
        }
    }
}
