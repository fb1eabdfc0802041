// Stand-in for the NIM SDK's IMMessage (a class here; fields are set by the in-memory stand-in).
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.standin.Nim;
import com.netease.nimlib.standin.NimServer;

import java.util.Map;
import java.util.UUID;

public class IMMessage {
    public final String uuid = UUID.randomUUID().toString();
    public final String sessionId;
    public final SessionTypeEnum sessionType;
    public final MsgTypeEnum msgType;
    public final String fromAccount;
    public final String fromNick;
    public String content;
    public MsgAttachment attachment;
    public MsgStatusEnum status;
    public long time = System.currentTimeMillis();
    private Map<String, Object> remoteExtension;

    public IMMessage(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType, String fromAccount) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.msgType = msgType;
        this.fromAccount = fromAccount;
        NimUserInfo user = NimServer.get().user(fromAccount);
        this.fromNick = user != null ? user.getName() : fromAccount;
    }

    public String getUuid() {
        return uuid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getFromNick() {
        return fromNick;
    }

    /**
     * Direction is worked out on each call by comparing the sender with the logged-in account, so
     * it flips after logout or an account switch, while the SDK's message keeps the direction it
     * was sent or received with.
     */
    public MsgDirectionEnum getDirect() {
        return fromAccount != null && fromAccount.equals(Nim.account) ? MsgDirectionEnum.Out : MsgDirectionEnum.In;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }

    public void setAttachment(MsgAttachment attachment) {
        this.attachment = attachment;
    }

    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    public long getTime() {
        return time;
    }

    // the server's ordering tag: its time
    public long getTimeTag() {
        return time;
    }

    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    // kept as it comes back from the wire: JSON objects as maps, arrays as lists, ints as Integer
    public void setRemoteExtension(Map<String, Object> remoteExtension) {
        this.remoteExtension = Nim.viaJson(remoteExtension);
    }
}
