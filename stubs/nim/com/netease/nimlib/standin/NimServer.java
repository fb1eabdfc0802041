// Stand-in for NIM's servers: accounts, teams and messages in memory, driven by the backend stand-in (same JVM).
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.constant.TeamAllMuteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.MuteMemberAttachment;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NimServer {
    private static final NimServer INSTANCE = new NimServer();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, NimUserInfo> users = new LinkedHashMap<>();
    private final Map<String, Team> teams = new LinkedHashMap<>();
    private final Map<String, List<IMMessage>> messages = new HashMap<>();
    private final Map<String, Integer> unread = new HashMap<>();   // "account/tid"
    private final Map<String, Long> cleared = new HashMap<>();     // "account/tid": history up to this time is cleared
    private long lastTime;

    public static NimServer get() {
        return INSTANCE;
    }

    // ---- the backend stand-in's calls

    public synchronized void registerAccount(String accid, String token, String name, String avatar) {
        tokens.put(accid, token);
        users.put(accid, new NimUserInfo(accid, name, avatar));
    }

    public synchronized void createTeam(String tid, String name) {
        teams.putIfAbsent(tid, new Team(tid, name));
    }

    /** The first member added owns the team. */
    public synchronized void addMember(String tid, String accid, String nick) {
        Team t = teams.get(tid);
        TeamMember m = t.members.get(accid);
        if (m == null) t.members.put(accid, m = new TeamMember(tid, accid, t.members.isEmpty() ? TeamMemberType.Owner : TeamMemberType.Normal, nick));
        else m.teamNick = nick;
        Nim.emit(Nim.MEMBER, Collections.singletonList(m));
    }

    public synchronized void removeMember(String tid, String accid) {
        teams.get(tid).members.remove(accid);
    }

    /** accid null: the whole team. */
    public synchronized void setMemberMute(String tid, String accid, boolean mute) {
        Team t = teams.get(tid);
        if (accid == null) {
            t.allMute = mute;
            return;
        }
        TeamMember m = t.members.get(accid);
        m.mute = mute;
        Nim.emit(Nim.MEMBER, Collections.singletonList(m));
    }

    /** ext: the message's remote extension (e.g. "mentions"), or null. */
    public void postText(String tid, String fromAccid, String text, Map<String, Object> ext) {
        IMMessage m = new IMMessage(tid, SessionTypeEnum.Team, MsgTypeEnum.text, fromAccid);
        m.content = text;
        if (ext != null) m.setRemoteExtension(ext);
        deliver(m);
    }

    /** attachJson is parsed by the parser the SDK registered. */
    public void postCustom(String tid, String fromAccid, String attachJson) {
        IMMessage m = new IMMessage(tid, SessionTypeEnum.Team, MsgTypeEnum.custom, fromAccid);
        MsgAttachmentParser p = Nim.parser;
        m.attachment = p == null ? null : p.parse(attachJson);
        deliver(m);
    }

    /** type: join, leave, kick, mute, unmute (mute/unmute with no targets: the whole team). */
    public void postNotification(String tid, String operatorAccid, String type, List<String> targets) {
        IMMessage m = new IMMessage(tid, SessionTypeEnum.Team, MsgTypeEnum.notification, operatorAccid);
        boolean mute = type.equals("mute");
        if ((mute || type.equals("unmute")) && targets.isEmpty()) {
            m.attachment = new UpdateTeamAttachment(Collections.singletonMap(TeamFieldEnum.AllMute,
                    mute ? TeamAllMuteModeEnum.MuteNormal : TeamAllMuteModeEnum.Cancel));
        } else if (mute || type.equals("unmute")) {
            m.attachment = new MuteMemberAttachment(operatorAccid, targets, mute);
        } else {
            NotificationType t = type.equals("leave") ? NotificationType.LeaveTeam : type.equals("kick") ? NotificationType.KickMember
                    : targets.equals(Collections.singletonList(operatorAccid)) ? NotificationType.AcceptInvite : NotificationType.InviteMember;
            m.attachment = new MemberChangeAttachment(t, operatorAccid, targets);
        }
        deliver(m);
    }

    /** A custom system notification (its content JSON) to the logged-in client. */
    public void postSystem(String content) {
        if (Nim.account != null) Nim.emit(Nim.CUSTOM, new com.netease.nimlib.sdk.msg.model.CustomNotification(content));
    }

    // ---- called by the SDK stand-in's services

    /** Stored; given to the logged-in client if it is in the team (or a target) and its filter keeps it. */
    private void deliver(IMMessage m) {
        m.time = 0;
        store(m);
        String me = Nim.account;
        Team t = team(m.sessionId);
        boolean target = m.attachment instanceof MemberChangeAttachment && ((MemberChangeAttachment) m.attachment).getTargets().contains(me);
        IMMessageFilter f = Nim.filter;
        if (me != null && (m.msgType == MsgTypeEnum.notification || !me.equals(m.fromAccount))
                && (t != null && t.members.containsKey(me) || target) && (f == null || !f.shouldIgnore(m)))
            Nim.emit(Nim.RECEIVE, new ArrayList<>(Collections.singletonList(m)));
    }

    /** 200, 404 (no such team) or 403 (not a member, muted, or the team muted for normal members). */
    public synchronized int send(IMMessage m) {
        Team t = teams.get(m.sessionId);
        TeamMember me = t == null || Nim.account == null ? null : t.members.get(Nim.account);
        int code = t == null ? 404 : me == null || me.mute || t.allMute && me.type == TeamMemberType.Normal ? 403 : 200;
        m.status = code == 200 ? MsgStatusEnum.success : MsgStatusEnum.fail;
        if (code != 200) return code;
        MsgAttachmentParser p = Nim.parser;
        if (m.msgType == MsgTypeEnum.custom && m.attachment != null && p != null) m.attachment = p.parse(m.attachment.toJson(false));
        m.time = 0;
        store(m);
        return code;
    }

    /** Keeps the message in its session, in time order (time 0: now); counts it unread for the other members. */
    public synchronized void store(IMMessage m) {
        if (m.time == 0) m.time = lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        List<IMMessage> list = messages.computeIfAbsent(m.sessionId, k -> new ArrayList<>());
        list.removeIf(o -> o.uuid.equals(m.uuid));
        int i = list.size();
        while (i > 0 && list.get(i - 1).time > m.time) i--;
        list.add(i, m);
        Team t = teams.get(m.sessionId);
        if (t == null || m.msgType == MsgTypeEnum.notification || m.msgType == MsgTypeEnum.tip) return;
        for (String acc : t.members.keySet())
            if (!acc.equals(m.fromAccount) && !(acc.equals(Nim.account) && m.sessionId.equals(Nim.chatting)))
                unread.merge(acc + "/" + m.sessionId, 1, Integer::sum);
    }

    /** Messages of the anchor's session (none: the chatting one) going away from the anchor (time 0: from the newest), at most limit. */
    public synchronized List<IMMessage> query(IMMessage anchor, long toTime, QueryDirectionEnum direction, int limit, List<MsgTypeEnum> types) {
        String sid = anchor != null ? anchor.sessionId : Nim.chatting;
        for (Team t : teams.values()) if (sid == null && t.members.containsKey(Nim.account)) sid = t.id;
        long at = anchor == null ? 0 : anchor.time, cut = cleared.getOrDefault(Nim.account + "/" + sid, 0L);
        boolean old = direction == QueryDirectionEnum.QUERY_OLD;
        List<IMMessage> all = messages.getOrDefault(sid, Collections.emptyList()), out = new ArrayList<>();
        for (int i = old ? all.size() - 1 : 0; i >= 0 && i < all.size() && out.size() < limit; i += old ? -1 : 1) {
            IMMessage m = all.get(i);
            boolean in = old ? (at == 0 || m.time < at) && m.time > toTime : m.time > at && (toTime == 0 || m.time < toTime);
            if (in && m.time > cut && (types == null || types.contains(m.msgType))) out.add(m);
        }
        return out;
    }

    /** The messages kept for a session, oldest first. */
    public synchronized List<IMMessage> messages(String tid) {
        return new ArrayList<>(messages.getOrDefault(tid, Collections.emptyList()));
    }

    public synchronized List<IMMessage> byUuid(List<String> uuids) {
        List<IMMessage> out = new ArrayList<>();
        for (List<IMMessage> list : messages.values()) for (IMMessage m : list) if (uuids.contains(m.uuid)) out.add(m);
        return out;
    }

    public synchronized void replace(IMMessage m) {
        List<IMMessage> list = messages.getOrDefault(m.sessionId, Collections.emptyList());
        for (int i = 0; i < list.size(); i++) if (list.get(i).uuid.equals(m.uuid)) list.set(i, m);
    }

    public synchronized void clear(String account, String tid) {
        cleared.put(account + "/" + tid, Math.max(System.currentTimeMillis(), lastTime));
        unread.remove(account + "/" + tid);
    }

    public synchronized void markRead(String account, String tid) {
        unread.remove(account + "/" + tid);
    }

    public synchronized List<RecentContact> recentContacts(String account) {
        List<RecentContact> out = new ArrayList<>();
        for (Team t : teams.values())
            if (t.members.containsKey(account) && messages.containsKey(t.id))
                out.add(new RecentContact(t.id, SessionTypeEnum.Team, unread.getOrDefault(account + "/" + t.id, 0)));
        return out;
    }

    public synchronized Team team(String tid) {
        return teams.get(tid);
    }

    public synchronized List<TeamMember> members(String tid) {
        Team t = teams.get(tid);
        return t == null ? null : new ArrayList<>(t.members.values());
    }

    /** 200, 404 (not a member) or 802 (the owner cannot leave). */
    public synchronized int quit(String tid, String account) {
        Team t = teams.get(tid);
        TeamMember m = t == null ? null : t.members.get(account);
        if (m == null) return 404;
        if (m.type == TeamMemberType.Owner) return 802;
        t.members.remove(account);
        return 200;
    }

    public synchronized int setNick(String tid, String account, String nick) {
        Team t = teams.get(tid);
        TeamMember m = t == null ? null : t.members.get(account);
        if (m == null) return 404;
        m.teamNick = nick;
        Nim.emit(Nim.MEMBER, Collections.singletonList(m));
        return 200;
    }

    public synchronized boolean checkToken(String account, String token) {
        return token != null && token.equals(tokens.get(account));
    }

    public synchronized NimUserInfo user(String account) {
        return users.get(account);
    }

    /** The given accounts' infos (null: all). */
    public synchronized List<NimUserInfo> users(List<String> accounts) {
        List<NimUserInfo> out = new ArrayList<>();
        for (NimUserInfo u : users.values()) if (accounts == null || accounts.contains(u.account)) out.add(u);
        return out;
    }
}
