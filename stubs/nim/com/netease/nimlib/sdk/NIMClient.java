// Stand-in for the NIM SDK's NIMClient: services kept in memory (com.netease.nimlib.standin).
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.standin.Nim;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NIMClient {
    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    /**
     * config and initSDK both have empty bodies in this stub, while the SDK sets itself up from
     * these calls.
     */
    public static void config(Context context, LoginInfo info, SDKOptions options) {
    }

    public static void initSDK() {
    }

    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(services.computeIfAbsent(clazz, c -> {
            try {
                return c.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }));
    }

    public static StatusCode getStatus() {
        return Nim.status;
    }
}
