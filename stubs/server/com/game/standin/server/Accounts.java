package com.game.standin.server;

import static com.game.standin.server.StandInServer.obj;
import static com.game.standin.server.StandInServer.ok;
import static com.game.standin.server.StandInServer.res;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in backend, accounts part: devices, users, codes, tokens, sub-accounts, roles, heartbeat, popups. */
final class Accounts {
    static final class User {
        String username, password, mobile = "", userid;
        final List<Integer> subs = new ArrayList<>();
        final Map<Integer, String> subNames = new HashMap<>();
        final Map<Integer, JsonObject> roles = new LinkedHashMap<>();
        final Set<Integer> seenPopups = new HashSet<>();
        final Set<String> collects = new HashSet<>();
        int popupStatus, closeStatus, redCount, currentSub;
        String redText = "", nimAccid, nimToken;
        long sessionStart, playedBefore;
        JsonObject floating;
    }

    private final StandInServer s;
    private final SecureRandom random = new SecureRandom();
    final Map<String, User> byName = new ConcurrentHashMap<>();
    final Map<String, User> byToken = new ConcurrentHashMap<>();
    final Map<String, String> lastCode = new ConcurrentHashMap<>();
    private final Map<String, String> guestIds = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Set<String> reserved = new HashSet<>();
    private int nextUser = 10001, nextGameUser = 500001, nextGuest = 1;

    Accounts(StandInServer s) {
        this.s = s;
    }

    private int cfg(String key) {
        return s.content.has(key) ? s.content.get(key).getAsInt() : 0;
    }

    private JsonObject anti() {
        return s.content.getAsJsonObject("antiAddiction");
    }

    private String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private String code(int digits) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < digits; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    private User create(String username, String password, String mobile) {
        User u = new User();
        u.username = username;
        u.password = password;
        u.mobile = mobile;
        u.userid = String.valueOf(nextUser++);
        u.popupStatus = anti().get("popupForNewAccounts").getAsBoolean() ? 1 : 0;
        u.closeStatus = anti().get("closeStatus").getAsInt();
        JsonObject red = s.content.getAsJsonObject("redPoint");
        u.redCount = red.get("count").getAsInt();
        u.redText = red.get("text").getAsString();
        byName.put(username, u);
        return u;
    }

    private String newUserName() {
        String n;
        do n = "yx" + code(7); while (byName.containsKey(n) || reserved.contains(n));
        return n;
    }

    /** The answer of every account login: the account, a fresh token and its sub-accounts. */
    private JsonObject loginAnswer(User u, String nameKey) {
        String t = token();
        byToken.put(t, u);
        return ok(obj(nameKey, u.username, "token", t, "gameUserList", subList(u)));
    }

    private static JsonArray subList(User u) {
        JsonArray list = new JsonArray();
        for (int id : u.subs) list.add(obj("gameUserId", id, "nickName", u.subNames.getOrDefault(id, "")));
        return list;
    }

    private boolean stopped() {
        return s.content.get("registrationStopped").getAsBoolean();
    }

    String captcha(String commitKey) {
        String c = code(4);
        synchronized (s) {
            captchas.put(commitKey, c);
        }
        StandInServer.log("captcha for commitKey " + commitKey + ": " + c);
        return c;
    }

    private JsonObject sendCode(String mobile, String how) {
        if (!mobile.matches("1\\d{10}")) return res(1, "手机号格式不正确");
        String c = code(4);
        lastCode.put(mobile, c);
        StandInServer.log(how + " code to " + mobile + ": " + c);
        return res(0, "验证码已发送");
    }

    private boolean takeCode(String mobile, String code) {
        if (code.isEmpty() || !code.equals(lastCode.get(mobile))) return false;
        lastCode.remove(mobile);
        return true;
    }

    private static long played(User u) {
        return u.playedBefore + (u.sessionStart == 0 ? 0 : (System.currentTimeMillis() - u.sessionStart) / 1000);
    }

    /** Heartbeat status: 1 normal, 3 near the daily limit (warning), 2 over it. */
    private int status(User u) {
        long limit = anti().get("playLimitSeconds").getAsLong();
        long played = played(u);
        if (limit <= 0 || played < limit - anti().get("warnSeconds").getAsLong()) return 1;
        return played >= limit ? 2 : 3;
    }

    /** Admin: per-user settings (closeStatus, playedSeconds, redCount, redPointText, floatingWindow, forgetPopups). */
    void set(User u, JsonObject b) {
        if (b.has("closeStatus")) u.closeStatus = b.get("closeStatus").getAsInt();
        if (b.has("playedSeconds")) u.playedBefore += b.get("playedSeconds").getAsLong() - played(u);
        if (b.has("redCount")) u.redCount = b.get("redCount").getAsInt();
        if (b.has("redPointText")) u.redText = b.get("redPointText").getAsString();
        if (b.has("floatingWindow")) u.floating = s.resolve(b.get("floatingWindow")).getAsJsonObject();
        if (b.has("forgetPopups")) u.seenPopups.clear();
    }

    void routes(Map<String, StandInServer.Handler> routes) {
        routes.put("/sdkapi/appdevice/init", r -> {
            String known = r.p("imei");
            String key = r.p("androidId") + "|" + r.p("oaid");
            String id = !known.isEmpty() && guestIds.containsValue(known) ? known : guestIds.get(key);
            if (id == null) id = String.format("G%011d", nextGuest++);
            guestIds.put(key, id);
            return ok(obj("guestid", id));
        });
        routes.put("/sdkapi/user/init", r -> ok(obj("onlineTime", cfg("onlineTime"), "tipLink",
                s.content.get("tipLink").getAsString())));
        routes.put("/sdkapi/proclamation/getLatestVersion", r -> {
            JsonObject v = s.content.getAsJsonObject("latestVersion");
            boolean newer = v.get("versionCode").getAsInt() > r.i("currentVersion") && !v.get("url").getAsString().isEmpty();
            return ok(obj("url", newer ? v.get("url").getAsString() : "", "method", newer ? v.get("method").getAsString() : ""));
        });
        routes.put("/sdkapi/members/getAppPackageNames", r -> {
            // the Constants.YI_YUAN_PACKAGE_NAME app's package as spread for this game and channel
            JsonObject app = s.content.getAsJsonObject("companionApp");
            String url = app.get("url").getAsString();
            s.files.putIfAbsent(url.substring(url.lastIndexOf('/') + 1), new byte[2048]); // a placeholder package
            return ok(obj("downloadUrl", url + "?gameId=" + URLEncoder.encode(r.p("gameId"), "UTF-8")
                    + "&spreadChannel=" + URLEncoder.encode(r.p("spreadChannel"), "UTF-8"),
                    "fileName", app.get("fileName").getAsString(), "packageNames", app.get("packageNames")));
        });
        routes.put("/sdkapi/user/reg/getregusername", r -> {
            String n = newUserName();
            reserved.add(n);
            return ok(obj("username", n));
        });
        routes.put("/sdkapi/user/reg/username", r -> {
            String n = r.p("username"), pw = r.p("password");
            if (stopped()) return res(112, "该游戏已停止注册");
            if (!n.matches("[A-Za-z0-9_]{6,20}")) return res(1, "用户名需为6-20位字母或数字");
            if (pw.length() < 6) return res(1, "密码至少6位");
            if (byName.containsKey(n)) return res(1, "用户名已存在");
            reserved.remove(n);
            return loginAnswer(create(n, pw, ""), "userName");
        });
        routes.put("/sdkapi/sms/getcode", r -> sendCode(r.p("mobile"), "SMS(type " + r.p("type") + ")"));
        routes.put("/sdkapi/members/sendVoiceVerifyCode", r -> sendCode(r.p("mobile"), "VOICE"));
        routes.put("/sdkapi/user/login/mobile", r -> {
            String m = r.p("mobile");
            if (!takeCode(m, r.p("code"))) return res(1, "验证码错误");
            User u = null;
            for (User x : byName.values()) if (m.equals(x.mobile)) u = x;
            if (u == null) {
                if (stopped()) return res(112, "该游戏已停止注册");
                u = create(newUserName(), null, m);
            }
            return loginAnswer(u, "username");
        });
        routes.put("/sdkapi/user/login/username", r -> {
            User u = byName.get(r.p("username"));
            if (u == null || u.password == null || !u.password.equals(r.p("password"))) return res(1, "用户名或密码错误");
            return loginAnswer(u, "username");
        });
        routes.put("/sdkapi/user/login/token", r -> {
            String t = r.p("token").isEmpty() ? r.p("yytoken") : r.p("token");
            User u = byToken.get(t);
            String n = r.p("username"), m = r.p("mobile");
            if (u == null || !n.isEmpty() && !n.equals(u.username) || !m.isEmpty() && !m.equals(u.mobile)) {
                return res(1, "登录已失效，请重新登录");
            }
            return loginAnswer(u, "username");
        });
        routes.put("/sdkapi/user/login/gameuser", r -> {
            User u = byToken.get(r.p("token"));
            if (u == null || !u.username.equals(r.p("username"))) return res(1, "登录已失效，请重新登录");
            int id = r.i("gameUserId");
            if (!u.subs.contains(id)) {
                if (!u.subs.isEmpty()) id = u.subs.get(0);
                else if (stopped()) return res(112, "该游戏已停止注册");
                else u.subs.add(id = nextGameUser++);
            }
            String t = token();
            byToken.put(t, u);
            u.currentSub = id;
            u.playedBefore = played(u);
            u.sessionStart = System.currentTimeMillis();
            return ok(obj("username", u.username, "token", t, "userid", u.userid, "popupStatus", u.popupStatus,
                    "closeStatus", u.closeStatus, "cpToken", "cp" + token(), "gmUserId", String.valueOf(id)));
        });
        routes.put("/sdkapi/user/add/gameuser", r -> {
            User u = r.user;
            if (u == null) return res(1001, "登录已失效，请重新登录");
            if (stopped() || u.subs.size() >= cfg("maxSubAccounts")) return res(112, stopped() ? "该游戏已停止注册" : "小号数量已达上限");
            u.subNames.put(nextGameUser, r.p("nickName"));
            u.subs.add(nextGameUser++);
            return ok(obj("username", u.username, "subAccountList", subList(u)));
        });
        routes.put("/sdkapi/members/getMember", r -> {
            String c = captchas.remove(r.p("commitKey"));
            if (c == null || !c.equalsIgnoreCase(r.p("code"))) return res(1, "图形验证码错误");
            User u = byName.get(r.p("username"));
            if (u == null) return res(1, "账号不存在");
            return ok(obj("mobile", u.mobile, "email", ""));
        });
        routes.put("/sdkapi/password/findByMobile", r -> {
            User u = byName.get(r.p("username"));
            if (u == null || !u.mobile.equals(r.p("mobile"))) return res(1, "账号与手机号不匹配");
            if (!takeCode(u.mobile, r.p("code"))) return res(1, "验证码错误");
            if (r.p("password").length() < 6) return res(1, "密码至少6位");
            u.password = r.p("password");
            return res(0, "密码已重置");
        });
        routes.put("/sdkapi/members/addRoleInfo", r -> {
            User u = byName.get(r.p("username"));
            if (u == null) return res(1, "账号不存在");
            JsonObject role = obj("roleId", r.p("roleid"), "roleName", r.p("rolename"), "serviceId", r.p("serverid"),
                    "serverName", r.p("servername"), "level", r.p("level"), "vipLevel", r.p("vipLevel"));
            u.roles.put(u.currentSub, role);
            return res(0, "角色已上报");
        });
        routes.put("/sdkapi/user/online", r -> {
            User u = r.user;
            if (u == null) return res(1001, "登录已失效，请重新登录");
            int st = status(u);
            long left = Math.max(0, anti().get("playLimitSeconds").getAsLong() - played(u));
            JsonObject o = ok(obj("status", st, "warnText", st == 3 ? "今日游戏时间还剩 " + (left + 59) / 60 + " 分钟" : ""));
            o.add("redPointData", obj("status", u.redCount, "redPointText", u.redText));
            if (u.floating != null) o.add("floatingWindowData", u.floating);
            u.floating = null;
            return o;
        });
        routes.put("/sdkapi/redPoint/redPointShow", r -> r.user == null ? res(1001, "登录已失效，请重新登录")
                : ok(obj("status", String.valueOf(r.user.redCount), "redPointText", r.user.redText)));
        routes.put("/sdkapi/popup/getloginpopup", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.content.getAsJsonArray("loginPopups")) {
                JsonObject p = e.getAsJsonObject();
                if (r.user == null || p.get("pushFrequency").getAsInt() != 1 || !r.user.seenPopups.contains(p.get("id").getAsInt())) out.add(p);
            }
            JsonObject o = res(0, "success");
            o.addProperty("popStatus", out.size() == 0 ? 1 : 0);
            o.add("data", out);
            return o;
        });
        routes.put("/sdkapi/popup/getlogoutpopup", r -> {
            JsonObject exit = s.content.getAsJsonObject("exitPopup");
            JsonObject o = res(0, "success");
            o.addProperty("popStatus", exit == null ? 1 : 0);
            JsonArray a = new JsonArray();
            if (exit != null) a.add(exit);
            o.add("data", a);
            return o;
        });
        StandInServer.Handler seen = r -> {
            if (r.user != null) r.user.seenPopups.add(r.i("id"));
            return res(0, "success");
        };
        routes.put("/sdkapi/popup/browsePopup", seen);
        routes.put("/sdkapi/popup/readpopup", seen);
        routes.put("/sdkapi/floatball/getloginConfig", r -> {
            JsonArray out = new JsonArray();
            long now = System.currentTimeMillis();
            for (JsonElement e : s.content.getAsJsonArray("floatBall")) {
                JsonObject f = e.getAsJsonObject().deepCopy();
                f.addProperty("startTime", now - 3600_000L);
                f.addProperty("endTime", now + f.remove("activeHours").getAsLong() * 3600_000L);
                out.add(f);
            }
            return ok(out);
        });
        routes.put("/sdkapi/sdkjumpmapping/getjumpmapping", r -> {
            JsonElement url = s.content.getAsJsonObject("jumpMappings").get(r.p("jumpKey"));
            return ok(obj("status", url == null ? 0 : 1, "jumpUrl", url == null ? "" : url.getAsString()));
        });
        routes.put("/sdkapi/sdkcommunity/getlastreleasetime", r -> {
            JsonElement c = s.content.getAsJsonObject("communityReleaseAgoSeconds").get(r.p("key"));
            return ok(obj("lastReleaseTime", c == null ? 0 : System.currentTimeMillis() - c.getAsLong() * 1000));
        });
        routes.put("/sdkapi/apiv2/tokenencode", r -> r.user == null ? res(1001, "登录已失效，请重新登录")
                : ok("wo" + Integer.toHexString((r.user.userid + r.token).hashCode())));
    }
}
