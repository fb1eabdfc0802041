// Stand-in for the NIM SDK's client side: login state, observers and callbacks (on the main thread).
package com.netease.nimlib.standin;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Nim {
    public static final String ONLINE = "online", SYNC = "sync", RECEIVE = "receive", MEMBER = "member", CUSTOM = "custom";
    public static volatile String account;
    public static volatile StatusCode status = StatusCode.UNLOGIN;
    public static volatile String chatting;
    public static volatile MsgAttachmentParser parser;
    public static volatile IMMessageFilter filter;
    private static final Map<String, List<Observer<?>>> observers = new ConcurrentHashMap<>();

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void observe(String event, Observer<?> observer, boolean register) {
        List<Observer<?>> list = observers.computeIfAbsent(event, k -> new CopyOnWriteArrayList<>());
        if (!register) list.remove(observer);
        else if (!list.contains(observer)) list.add(observer);
    }

    @SuppressWarnings("unchecked")
    public static void emit(String event, Object value) {
        for (Observer<?> o : observers.getOrDefault(event, Collections.emptyList())) post(() -> ((Observer<Object>) o).onEvent(value));
    }

    /** A call's outcome (code 200: success), given to the callback on the main thread; then, if any, runs after it. */
    public static <T> InvocationFuture<T> future(T result, int code, Runnable then) {
        return callback -> post(() -> {
            if (code == 200) callback.onSuccess(result);
            else callback.onFailed(code);
            if (then != null) then.run();
        });
    }

    /** The map as it comes back from the wire. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> viaJson(Map<String, Object> map) {
        try {
            return map == null ? null : (Map<String, Object>) plain(new JSONObject(new JSONObject(map).toString()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Object plain(Object v) throws JSONException {
        if (v instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> it = ((JSONObject) v).keys(); it.hasNext(); ) {
                String k = it.next();
                map.put(k, plain(((JSONObject) v).get(k)));
            }
            return map;
        }
        if (v instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) v).length(); i++) list.add(plain(((JSONArray) v).get(i)));
            return list;
        }
        return v == JSONObject.NULL ? null : v;
    }
}
