// Stand-in for the NIM SDK's TeamService: teams kept in NimServer.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.standin.Nim;
import com.netease.nimlib.standin.NimServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TeamService {
    public InvocationFuture<List<TeamMember>> queryMemberList(String tid) {
        List<TeamMember> members = NimServer.get().members(tid);
        return Nim.future(members, members == null ? 404 : 200, null);
    }

    public Team queryTeamBlock(String tid) {
        return NimServer.get().team(tid);
    }

    public TeamMember queryTeamMemberBlock(String tid, String account) {
        Team team = queryTeamBlock(tid);
        return team == null ? null : team.members.get(account);
    }

    public List<TeamMember> queryMutedTeamMembers(String tid) {
        List<TeamMember> muted = new ArrayList<>();
        List<TeamMember> members = NimServer.get().members(tid);
        if (members != null) for (TeamMember m : members) if (m.mute) muted.add(m);
        return muted;
    }

    public InvocationFuture<Void> quitTeam(String tid) {
        String me = Nim.account;
        int code = NimServer.get().quit(tid, me);
        return Nim.future(null, code, code != 200 ? null : () -> NimServer.get().postNotification(tid, me, "leave", Collections.singletonList(me)));
    }

    public InvocationFuture<Void> updateMyTeamNick(String tid, String nick) {
        return Nim.future(null, NimServer.get().setNick(tid, Nim.account, nick), null);
    }
}
