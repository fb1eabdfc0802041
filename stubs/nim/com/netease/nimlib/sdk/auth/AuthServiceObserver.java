// Stand-in for the NIM SDK's AuthServiceObserver.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;
import com.netease.nimlib.standin.Nim;

import java.util.List;

public class AuthServiceObserver {
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        Nim.observe(Nim.ONLINE, observer, register);
    }

    public void observeLoginSyncDataStatus(Observer<LoginSyncStatus> observer, boolean register) {
        Nim.observe(Nim.SYNC, observer, register);
    }

    // one client only: never called
    public void observeOtherClients(Observer<List<OnlineClient>> observer, boolean register) {
    }
}
