// Stand-in for the NIM SDK's UserService: the accounts registered in NimServer.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.standin.Nim;
import com.netease.nimlib.standin.NimServer;

import java.util.List;
import java.util.Map;

public class UserService {
    public List<NimUserInfo> getAllUserInfo() {
        return NimServer.get().users(null);
    }

    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        return Nim.future(NimServer.get().users(accounts), 200, null);
    }

    public InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
        NimUserInfo me = NimServer.get().user(Nim.account);
        if (me == null) return Nim.future(null, 404, null);
        if (fields.containsKey(UserInfoFieldEnum.Name)) me.name = String.valueOf(fields.get(UserInfoFieldEnum.Name));
        return Nim.future(null, 200, null);
    }
}
