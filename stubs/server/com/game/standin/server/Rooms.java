package com.game.standin.server;

import static com.game.standin.server.StandInServer.obj;
import static com.game.standin.server.StandInServer.ok;
import static com.game.standin.server.StandInServer.res;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.standin.NimServer;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in backend, group part: rooms (NIM teams kept by the NIM stand-in's server), notices, quick bar,
 * gift codes, mute, @all quota, red envelopes, member titles, online users and the wiki calls.
 */
final class Rooms {
    static final class Room {
        JsonObject def;
        String id, tid;
        final Map<String, Long> muteUntil = new HashMap<>();
        final Map<String, Integer> enters = new HashMap<>();
        final Map<String, String> lastEnterDay = new HashMap<>();
        final Map<String, Integer> atAll = new HashMap<>();
        final Map<String, Set<String>> envelopeTakers = new HashMap<>();
    }

    private final StandInServer s;
    private final List<Room> rooms = new ArrayList<>();
    private final long started = System.currentTimeMillis() / 1000;

    Rooms(StandInServer s) {
        this.s = s;
        NimServer nim = NimServer.get();
        for (JsonElement e : s.content.getAsJsonArray("rooms")) {
            Room r = new Room();
            r.def = e.getAsJsonObject();
            r.id = str(r.def, "id");
            r.tid = str(r.def, "tid");
            rooms.add(r);
            nim.createTeam(r.tid, str(r.def, "name"));
            // a team left by an earlier server in this JVM starts again from the content's members
            List<TeamMember> old = nim.members(r.tid);
            for (TeamMember m : old == null ? Collections.<TeamMember>emptyList() : old) nim.removeMember(r.tid, m.account);
            nim.setMemberMute(r.tid, null, false);
            for (JsonElement m : r.def.getAsJsonArray("members")) {
                JsonObject mo = m.getAsJsonObject();
                nim.registerAccount(str(mo, "accid"), "t" + str(mo, "accid").hashCode(), str(mo, "nick"), str(mo, "avatar"));
                nim.addMember(r.tid, str(mo, "accid"), str(mo, "nick"));
            }
        }
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private Room byTid(String tid) {
        for (Room r : rooms) if (r.tid.equals(tid)) return r;
        return null;
    }

    /** The room of a game: the one naming it, else the one for "*". */
    private Room byGame(String gameId) {
        Room any = null;
        for (Room r : rooms) {
            if (str(r.def, "gameId").equals(gameId)) return r;
            if (str(r.def, "gameId").equals("*")) any = r;
        }
        return any;
    }

    /** The user's NIM account, registered with the NIM stand-in on first use. */
    private String accid(Accounts.User u) {
        if (u.nimAccid == null) {
            u.nimAccid = "u" + u.userid;
            u.nimToken = Long.toHexString(Double.doubleToLongBits(Math.random()));
            NimServer.get().registerAccount(u.nimAccid, u.nimToken, u.username, "");
        }
        return u.nimAccid;
    }

    private static TeamMember member(Room room, String accid) {
        List<TeamMember> all = NimServer.get().members(room.tid);
        if (all != null) for (TeamMember m : all) if (m.account.equals(accid)) return m;
        return null;
    }

    private int members(Room room) {
        List<TeamMember> all = NimServer.get().members(room.tid);
        return all == null ? 0 : all.size();
    }

    private JsonObject memberDef(Room room, String accid) {
        for (JsonElement m : room.def.getAsJsonArray("members")) if (str(m.getAsJsonObject(), "accid").equals(accid)) return m.getAsJsonObject();
        return null;
    }

    private Accounts.User userOf(String accid) {
        for (Accounts.User u : s.accounts.byName.values()) if (accid.equals(u.nimAccid)) return u;
        return null;
    }

    private JsonObject latestNotice(Room room) {
        JsonArray ns = room.def.getAsJsonArray("notices");
        return ns.size() == 0 ? null : notice(room, ns.get(0).getAsJsonObject());
    }

    private JsonObject notice(Room room, JsonObject n) {
        return obj("id", str(n, "id"), "roomId", room.id, "title", str(n, "title"), "content", str(n, "content"),
                "createTime", started - n.get("ageSeconds").getAsLong());
    }

    private String day() {
        return LocalDate.now().toString();
    }

    /** A red envelope as the SDK reads it, its status computed from the clock, the takers and the room size. */
    private JsonObject envelope(Room room, JsonObject d, Accounts.User u) {
        long now = System.currentTimeMillis() / 1000, start = started + d.get("startsInSeconds").getAsLong();
        long end = start + d.get("lastsSeconds").getAsLong();
        Set<String> takers = room.envelopeTakers.computeIfAbsent(str(d, "pollingId"), k -> new HashSet<>());
        int type = d.get("type").getAsInt(), need = d.get("pollingCondition").getAsInt(), n = members(room);
        boolean open = type == 0 ? now >= start : n >= need;
        int status = now >= end ? 3 : takers.size() >= d.get("count").getAsInt() ? 5 : open ? 2 : 1;
        boolean mine = u != null && takers.contains(u.username);
        JsonObject o = obj("id", d.get("id").getAsInt(), "pollingId", str(d, "pollingId"), "name", str(d, "name"),
                "nickName", str(d, "nickName"), "icon", str(d, "icon"), "guideDesc", str(d, "guideDesc"),
                "ruleDesc", str(d, "ruleDesc"), "type", type, "pollingCondition", need, "nowNum", n,
                "thresholdStr", str(d, "thresholdStr"), "startTime", start, "endTime", end, "nowTime", now,
                "status", status, "receiveStatus", mine ? 1 : 0, "remindStatus", 0,
                "awardType", d.getAsJsonObject("award").get("awardType").getAsInt());
        if (mine) o.add("awardData", d.getAsJsonObject("award"));
        return o;
    }

    private JsonObject findEnvelope(Room room, String hbId, String pollingId) {
        for (JsonElement e : room.def.getAsJsonArray("redEnvelopes")) {
            JsonObject d = e.getAsJsonObject();
            if (str(d, "pollingId").equals(pollingId) || str(d, "id").equals(hbId)) return d;
        }
        return null;
    }

    /** Admin: a chat message (text or custom) as any account, a team notification or a system notification (its JSON), through the NIM stand-in. */
    JsonObject adminPost(StandInServer.Req r) {
        NimServer nim = NimServer.get();
        String tid = r.p("tid"), from = r.p("from");
        Room room = byTid(tid);
        if (room == null) return res(1, "no such tid");
        if (!r.body.has("notification") && !r.body.has("system") && member(room, from) == null) {
            nim.registerAccount(from, "t" + from.hashCode(), r.p("nick").isEmpty() ? from : r.p("nick"), r.p("avatar"));
            nim.addMember(tid, from, r.p("nick").isEmpty() ? from : r.p("nick"));
        }
        if (r.body.has("text")) nim.postText(tid, from, r.p("text"), r.body.has("ext") ? new com.google.gson.Gson().fromJson(r.body.get("ext"), Map.class) : null);
        else if (r.body.has("custom")) nim.postCustom(tid, from, r.p("custom"));
        else if (r.body.has("system")) nim.postSystem(r.p("system"));
        else if (r.body.has("notification")) {
            String type = r.p("notification");
            List<String> targets = new ArrayList<>();
            if (r.body.has("targets")) for (JsonElement e : r.body.getAsJsonArray("targets")) targets.add(e.getAsString());
            for (String t : targets) {
                if (type.equals("join")) nim.addMember(tid, t, t);
                if (type.equals("leave") || type.equals("kick")) nim.removeMember(tid, t);
                if (type.equals("mute") || type.equals("unmute")) mute(room, t, type.equals("mute"), r.i("seconds"));
            }
            if (targets.isEmpty() && (type.equals("mute") || type.equals("unmute"))) nim.setMemberMute(tid, null, type.equals("mute"));
            nim.postNotification(tid, from, type, targets);
        } else return res(1, "text, custom, system or notification needed");
        return res(0, "posted");
    }

    private void mute(Room room, String accid, boolean on, int seconds) {
        NimServer.get().setMemberMute(room.tid, accid, on);
        if (on) room.muteUntil.put(accid, System.currentTimeMillis() + (seconds > 0 ? seconds : 600) * 1000L);
        else room.muteUntil.remove(accid);
    }

    void routes(Map<String, StandInServer.Handler> routes) {
        routes.put("/sdkapi/yunXinImSdk/getRoomDetail", r -> {
            Room room = byGame(r.p("gameId"));
            if (r.user == null) return res(1001, "登录已失效，请重新登录");
            if (room == null) return res(1, "该游戏暂无群聊");
            String me = accid(r.user);
            JsonObject d = obj("isShowNotice", room.def.getAsJsonArray("notices").size() > 0, "createTime", str(room.def, "createTime"),
                    "currentMember", members(room), "icon", str(room.def, "icon"), "id", room.id, "name", str(room.def, "name"),
                    "roomDescription", str(room.def, "roomDescription"), "owner", str(room.def, "owner"),
                    "roomRule", str(room.def, "roomRule"), "teamMemberLimit", room.def.get("teamMemberLimit").getAsInt(),
                    "tid", room.tid, "accid", me, "token", r.user.nimToken, "isEnter", member(room, me) == null ? 0 : 1);
            JsonObject n = latestNotice(room);
            if (n != null) d.add("roomNoticeVo", n);
            return ok(d);
        });
        routes.put("/sdkapi/yunXinImSdk/enterRoom", r -> {
            Room room = r.p("tid").isEmpty() ? byGame(r.p("gameId")) : byTid(r.p("tid"));
            if (r.user == null) return res(1001, "登录已失效，请重新登录");
            if (room == null) return res(1, "群聊不存在");
            String me = accid(r.user);
            if (member(room, me) == null) {
                if (members(room) >= room.def.get("teamMemberLimit").getAsInt()) {
                    JsonObject o = res(109, "群成员已满");
                    o.add("data", room.def.getAsJsonObject("fullAnswer"));
                    return o;
                }
                NimServer.get().addMember(room.tid, me, r.user.username);
                NimServer.get().postNotification(room.tid, str(room.def, "owner"), "join", Collections.singletonList(me));
            }
            int times = room.enters.merge(me, 1, Integer::sum);
            boolean today = !day().equals(room.lastEnterDay.put(me, day()));
            JsonObject gift = room.def.getAsJsonObject("gift");
            JsonObject d = obj("accid", me, "token", r.user.nimToken, "tid", room.tid, "roomId", room.id,
                    "roomName", str(room.def, "name"), "realRoomName", str(room.def, "name"), "method", str(room.def, "method"),
                    "giftId", str(gift, "giftId"), "giftCode", str(gift, "prefix") + room.id + "-" + r.user.userid,
                    "alreadyShow", times > 1, "userLevel", r.user.roles.size() + 1, "times", times,
                    "firstEnterGameRoom", times == 1, "todayFirstEnterRoom", today ? 1 : 0);
            JsonObject n = latestNotice(room);
            if (n != null) {
                n.addProperty("createTime", String.valueOf(n.get("createTime").getAsLong()));
                n.addProperty("isShow", times == 1);
                d.add("notice", n);
            }
            JsonObject o = res(0, "success");
            JsonArray list = new JsonArray();
            list.add(d);
            o.add("dataList", list);
            return o;
        });
        routes.put("/sdkapi/yunXinImSdk/getRoomNoticeList", r -> {
            Room room = byTid(r.p("tid"));
            if (room == null) return res(1, "群聊不存在");
            JsonArray all = room.def.getAsJsonArray("notices"), page = new JsonArray();
            int size = Math.max(1, r.i("pageSize")), no = Math.max(1, r.i("pageNo"));
            for (int i = (no - 1) * size; i < Math.min(all.size(), no * size); i++) page.add(notice(room, all.get(i).getAsJsonObject()));
            return ok(obj("firstResult", String.valueOf((no - 1) * size), "pageNo", no, "pageSize", size, "result", page,
                    "totalCount", all.size(), "totalPages", (all.size() + size - 1) / size));
        });
        routes.put("/sdkapi/yunXinImSdk/getShortcutBarList", r -> {
            Room room = byTid(r.p("tid"));
            return room == null ? res(1, "群聊不存在") : ok(room.def.getAsJsonArray("quickBar"));
        });
        routes.put("/sdkapi/yunXinImSdk/getImUserRoomInfo", r -> {
            Room room = byTid(r.p("tid"));
            if (room == null || r.user == null) return res(1, "群聊不存在");
            TeamMember m = member(room, accid(r.user));
            long left = (Math.max(0, room.muteUntil.getOrDefault(r.user.nimAccid, 0L) - System.currentTimeMillis()) + 999) / 1000; // seconds, rounded up
            return ok(obj("mute", m != null && m.mute ? 1 : 0, "muteTime", m != null && m.mute ? left : 0));
        });
        routes.put("/sdkapi/yunXinImSdk/userMuteManagement", r -> {
            Room room = byTid(r.p("tid"));
            if (room == null || r.user == null) return res(1, "群聊不存在");
            String me = accid(r.user), target = r.p("accid");
            TeamMember mine = member(room, me);
            boolean admin = mine != null && mine.type != TeamMemberType.Normal;
            boolean on = r.i("mute") != 0;
            boolean expired = room.muteUntil.getOrDefault(target, 0L) <= System.currentTimeMillis();
            if (!admin && (on || !target.equals(me) || !expired)) return res(1, "无权限操作");
            if (member(room, target) == null) return res(1, "该用户不在群内");
            mute(room, target, on, 0);
            NimServer.get().postNotification(room.tid, me, on ? "mute" : "unmute", Collections.singletonList(target));
            return res(0, on ? "已禁言" : "已解除禁言");
        });
        routes.put("/sdkapi/yunXinImSdk/getQuestionAnswerCount", r -> {
            Map<String, Integer> answers = new HashMap<>(); // the rooms' answers (chat or admin call), by their question
            for (Room room : rooms) for (IMMessage m : NimServer.get().messages(room.tid)) {
                Object q = m.getRemoteExtension() == null ? null : m.getRemoteExtension().get("question_message_ID");
                if (q != null) answers.merge(String.valueOf(q), 1, Integer::sum);
            }
            JsonArray out = new JsonArray();
            JsonElement ids = r.body.get("messageIds");
            if (ids != null && ids.isJsonArray()) for (JsonElement e : ids.getAsJsonArray()) {
                out.add(obj("messageId", e.getAsString(), "answerCount", answers.getOrDefault(e.getAsString(), 0)));
            }
            JsonObject o = res(0, "success");
            o.add("dataList", out);
            return o;
        });
        routes.put("/sdkapi/yunXinImSdk/getATAllCount", r -> {
            Room room = byTid(r.p("tid"));
            if (room == null || r.user == null) return res(1, "群聊不存在");
            return ok(room.def.get("atAllPerDay").getAsInt() - room.atAll.getOrDefault(accid(r.user) + day(), 0));
        });
        routes.put("/sdkapi/yunXinImSdk/ATAllReport", r -> {
            Room room = byTid(r.p("tid"));
            if (room == null || r.user == null) return res(1, "群聊不存在");
            String key = accid(r.user) + day();
            int left = room.def.get("atAllPerDay").getAsInt() - room.atAll.getOrDefault(key, 0);
            if (left <= 0) return res(1, "今日@全体成员次数已用完");
            room.atAll.merge(key, 1, Integer::sum);
            return ok(obj("times", left - 1, "status", left - 1 > 0 ? 1 : 0));
        });
        routes.put("/sdkapi/yunXinImSdk/getImRoomOnlineUsers", r -> {
            Room room = byTid(r.p("tid"));
            if (room == null) return res(1, "群聊不存在");
            JsonArray list = new JsonArray(); // the online members only
            List<TeamMember> all = NimServer.get().members(room.tid);
            for (TeamMember m : all == null ? Collections.<TeamMember>emptyList() : all) {
                JsonObject def = memberDef(room, m.account);
                Accounts.User u = userOf(m.account);
                int st = def != null ? def.get("status").getAsInt() : u != null && s.accounts.byToken.containsValue(u) ? 1 : 0;
                if (st == 0) continue;
                JsonObject role = u == null || u.roles.isEmpty() ? new JsonObject() : u.roles.values().iterator().next();
                list.add(obj("accid", m.account, "nickname", m.teamNick, "headImg", def != null ? str(def, "avatar") : "",
                        "status", st, "serverId", str(role, "serviceId"), "serverName", str(role, "serverName"),
                        "type", m.type == TeamMemberType.Normal ? 0 : 1));
            }
            return ok(obj("onlineTotal", list.size(), "dataList", list));
        });
        routes.put("/sdkapi/yunXinImSdk/getImHbList", r -> {
            Room room = byTid(r.p("tid"));
            if (room == null) return res(1, "群聊不存在");
            JsonArray list = new JsonArray();
            for (JsonElement e : room.def.getAsJsonArray("redEnvelopes")) list.add(envelope(room, e.getAsJsonObject(), r.user));
            JsonObject o = res(0, "success");
            o.add("dataList", list);
            return o;
        });
        routes.put("/sdkapi/yunXinImSdk/getImHbDetail", r -> {
            Room room = byTid(r.p("tid"));
            JsonObject d = room == null ? null : findEnvelope(room, r.p("hbId"), r.p("pollingId"));
            return d == null ? res(1, "红包不存在") : ok(envelope(room, d, r.user));
        });
        routes.put("/sdkapi/yunXinImSdk/receiveImHb", r -> {
            Room room = byTid(r.p("tid"));
            JsonObject d = room == null ? null : findEnvelope(room, r.p("hbId"), r.p("pollingId"));
            if (d == null || r.user == null) return res(1, "红包不存在");
            int status = envelope(room, d, r.user).get("status").getAsInt();
            Set<String> takers = room.envelopeTakers.get(str(d, "pollingId"));
            if (takers.contains(r.user.username)) return res(1, "你已领取过该红包");
            if (status == 3 || status == 5) return res(111, status == 3 ? "红包已过期" : "红包已被抢完");
            if (status == 1) return res(1, "红包还未开始");
            takers.add(r.user.username);
            // the "X got Y's red envelope" row, from the room's owner who sends the envelopes
            NimServer.get().postCustom(room.tid, str(room.def, "owner"), obj("custom_type", 50001, "custom_data", obj("id", str(d, "id"),
                    "pollingId", str(d, "pollingId"), "senderAccount", str(room.def, "owner"), "senderName", str(d, "nickName"),
                    "receiverAccount", accid(r.user), "receiverName", r.user.username, "redPackType", 0)).toString());
            return ok(d.getAsJsonObject("award"));
        });
        routes.put("/sdkapi/gift/getGiftUserAccounts", r -> {
            if (r.user == null) return res(1001, "登录已失效，请重新登录");
            JsonArray list = new JsonArray();
            for (Map.Entry<Integer, JsonObject> e : r.user.roles.entrySet()) {
                JsonObject role = e.getValue();
                list.add(obj("gameUserId", String.valueOf(e.getKey()), "gameUserNickname", str(role, "roleName"),
                        "roleId", str(role, "roleId"), "roleName", str(role, "roleName"),
                        "serverName", str(role, "serverName"), "serviceId", str(role, "serviceId")));
            }
            JsonObject o = res(0, "success");
            o.addProperty("accountType", list.size() > 0 ? 1 : 0);
            o.add("dataList", list);
            return o;
        });
        routes.put("/sdkapi/memberTitleLevel/getMemberTitleDetail", r -> {
            Room room = byTid(r.p("tid"));
            String accid = r.p("accId");
            TeamMember m = room == null ? null : member(room, accid);
            if (m == null) return res(1, "该用户不在群内");
            JsonObject def = memberDef(room, accid);
            JsonObject titles = s.content.getAsJsonObject("memberTitles");
            return ok(obj("username", m.teamNick, "headImg", def == null ? "" : str(def, "avatar"),
                    "frameImg", str(titles, "frameImg"), "vIcon", m.type == TeamMemberType.Normal ? "" : str(titles, "vIcon"),
                    "userDesc", def == null ? "" : str(def, "desc"),
                    "memberIdentityList", titles.get(m.type == TeamMemberType.Normal ? "member" : "manager")));
        });
        routes.put("/sdkapi/gameWiki/getGameWikiPopUp", r -> {
            for (Room room : rooms) if (room.id.equals(r.p("roomId"))) return ok(room.def.get("wikiPopup"));
            return res(1, "群聊不存在");
        });
        routes.put("/sdkapi/gameWiki/identifyUrl", r -> {
            String url = r.p("url");
            for (JsonElement e : s.content.getAsJsonArray("identifySites")) {
                JsonObject site = e.getAsJsonObject();
                if (!url.startsWith(str(site, "prefix"))) continue;
                JsonObject d = site.deepCopy();
                d.remove("prefix");
                d.addProperty("url", url);
                d.addProperty("username", r.user == null ? "" : r.user.username);
                return ok(d);
            }
            return res(1, "无法识别该链接");
        });
        routes.put("/sdkapi/gameWiki/checkCollect", r -> {
            JsonObject o = res(0, "success");
            o.addProperty("collectStatus", r.user != null && r.user.collects.contains(r.p("collectId")) ? 1 : 0);
            return o;
        });
        routes.put("/sdkapi/gameWiki/wikiUserCollect", r -> {
            if (r.user == null) return res(1001, "登录已失效，请重新登录");
            if (r.i("type") == 1) r.user.collects.remove(r.p("collectId"));
            else r.user.collects.add(r.p("collectId"));
            return res(0, r.i("type") == 1 ? "已取消收藏" : "已收藏");
        });
        routes.put("/sdkapi/gameWiki/getProtocol", r -> {
            JsonObject o = res(0, "success");
            o.add("dataList", s.content.get("wikiProtocols"));
            return o;
        });
    }
}
