// Stand-in for the NIM SDK's Team.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.standin.Nim;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Unlike the SDK's Team interface, this class exposes writable public fields.
 */
public class Team {
    public final String id;
    public final String name;
    public final Map<String, TeamMember> members = new LinkedHashMap<>();
    public boolean allMute;

    public Team(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isMyTeam() {
        return Nim.account != null && members.containsKey(Nim.account);
    }

    public boolean isAllMute() {
        return allMute;
    }
}
