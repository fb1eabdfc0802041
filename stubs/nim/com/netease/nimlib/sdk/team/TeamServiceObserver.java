// Stand-in for the NIM SDK's TeamServiceObserver.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.standin.Nim;

import java.util.List;

public class TeamServiceObserver {
    public void observeMemberUpdate(Observer<List<TeamMember>> observer, boolean register) {
        Nim.observe(Nim.MEMBER, observer, register);
    }
}
