// Stand-in for the NIM SDK's MsgService: messages kept in NimServer.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.standin.Nim;
import com.netease.nimlib.standin.NimServer;

import java.util.Collections;
import java.util.List;

public class MsgService {
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        Nim.parser = parser;
    }

    public void registerIMMessageFilter(IMMessageFilter filter) {
        Nim.filter = filter;
    }

    public void setChattingAccount(String sessionId, SessionTypeEnum sessionType) {
        Nim.chatting = sessionType == SessionTypeEnum.None ? null : sessionId;
        if (Nim.chatting != null) NimServer.get().markRead(Nim.account, sessionId);
    }

    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        return Nim.future(null, NimServer.get().send(message), null);
    }

    public InvocationFuture<List<IMMessage>> queryMessageListByType(MsgTypeEnum type, IMMessage anchor, int limit) {
        return Nim.future(NimServer.get().query(anchor, 0, QueryDirectionEnum.QUERY_OLD, limit, Collections.singletonList(type)), 200, null);
    }

    public InvocationFuture<List<IMMessage>> queryMessageListByTypes(List<MsgTypeEnum> types, IMMessage anchor, long toTime,
                                                                     QueryDirectionEnum direction, int limit, boolean persist) {
        return Nim.future(NimServer.get().query(anchor, toTime, direction, limit, types), 200, null);
    }

    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        List<IMMessage> list = NimServer.get().query(anchor, 0, direction, limit, null);
        if (asc == (direction == QueryDirectionEnum.QUERY_OLD)) Collections.reverse(list);
        return Nim.future(list, 200, null);
    }

    public InvocationFuture<List<IMMessage>> pullMessageHistoryEx(IMMessage anchor, long toTime, int limit,
                                                                  QueryDirectionEnum direction, boolean persist) {
        return Nim.future(NimServer.get().query(anchor, toTime, direction, limit, null), 200, null);
    }

    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        return NimServer.get().byUuid(uuids);
    }

    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return Nim.future(NimServer.get().recentContacts(Nim.account), 200, null);
    }

    /**
     * notify is ignored: the message is only stored and no receive event fires, whereas the SDK
     * tells receive-message observers when notify is true.
     */
    public InvocationFuture<Void> saveMessageToLocalEx(IMMessage message, boolean notify, long time) {
        message.time = time;
        NimServer.get().store(message);
        return Nim.future(null, 200, null);
    }

    public void updateIMMessageStatus(IMMessage message) {
        NimServer.get().replace(message);
    }

    public void clearServerHistory(String sessionId, SessionTypeEnum sessionType, boolean sync, String ext) {
        NimServer.get().clear(Nim.account, sessionId);
    }

    /**
     * This clears the same shared store as clearServerHistory and ignores the flag, while the
     * SDK's clearChattingHistory deletes only the local history.
     */
    public void clearChattingHistory(String sessionId, SessionTypeEnum sessionType, boolean ignore) {
        NimServer.get().clear(Nim.account, sessionId);
    }
}
