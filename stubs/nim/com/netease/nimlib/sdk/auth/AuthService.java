// Stand-in for the NIM SDK's AuthService: logs in with the account and token registered in NimServer.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;
import com.netease.nimlib.standin.Nim;
import com.netease.nimlib.standin.NimServer;

public class AuthService {
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        if (!NimServer.get().checkToken(info.getAccount(), info.getToken())) return Nim.future(null, 302, null);
        Nim.account = info.getAccount();
        Nim.status = StatusCode.LOGINED;
        // status and sync events come after the login callback
        return Nim.future(info, 200, () -> {
            Nim.emit(Nim.ONLINE, StatusCode.LOGINED);
            Nim.emit(Nim.SYNC, LoginSyncStatus.BEGIN_SYNC);
            Nim.emit(Nim.SYNC, LoginSyncStatus.SYNC_COMPLETED);
        });
    }

    public void logout() {
        Nim.account = null;
        Nim.chatting = null;
        Nim.status = StatusCode.UNLOGIN;
    }
}
