// Stand-in for the NIM SDK's TeamMember.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;

/**
 * Unlike the SDK's interface, teamNick and mute here are writable public fields.
 */
public class TeamMember {
    public final String tid;
    public final String account;
    public final TeamMemberType type;
    public String teamNick;
    public boolean mute;

    public TeamMember(String tid, String account, TeamMemberType type, String teamNick) {
        this.tid = tid;
        this.account = account;
        this.type = type;
        this.teamNick = teamNick;
    }

    public String getTid() {
        return tid;
    }

    public String getAccount() {
        return account;
    }

    public TeamMemberType getType() {
        return type;
    }

    public String getTeamNick() {
        return teamNick;
    }
}
