/*
 * Sorts member entries with the shared PinyinComparator and checks the resulting order. "@" comes
 * first, "#" last, and entries sharing a letter are ordered by name. Comparing an "@" entry with a
 * "#" entry directly must give exactly -1 or 1.
 */
package com.game.sdk.ui.nim.chat.model.member;

import static org.junit.Assert.assertEquals;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The member list's order: "@" first, "#" last, the rest by letter, then by name within a letter. */
public class PinyinComparatorTest {
    private static MemberInfo m(String name, String letter) {
        // Only the name and the index letter vary. The same name is reused for the other name
        // fields, and the member type is always Normal.
        return new MemberInfo("t", name, name, letter, null, TeamMemberType.Normal, name, "");
    }

    @Test
    public void lettersThenNames() {
        List<MemberInfo> all = new ArrayList<>(Arrays.asList(m("9号", "#"), m("勇者小明", "Y"), m("Bob", "B"),
                m("@全体成员", "@"), m("yx1", "Y"), m("Alice", "A"), m("法师小红", "F")));
        Collections.sort(all, PinyinComparator.Companion.getInstance());
        StringBuilder order = new StringBuilder();
        for (MemberInfo i : all) order.append(i.getName()).append(' ');
        // "yx1" sorts before "勇者小明" even though both have the letter Y, so within a letter the
        // name decides.
        assertEquals("@全体成员 Alice Bob 法师小红 yx1 勇者小明 9号 ", order.toString());
        PinyinComparator c = PinyinComparator.Companion.getInstance();
        assertEquals(-1, c.compare(m("x", "@"), m("y", "#")));
        assertEquals(1, c.compare(m("x", "#"), m("y", "@")));
    }
}
