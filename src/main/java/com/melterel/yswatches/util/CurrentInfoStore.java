package com.melterel.yswatches.util;

import com.melterel.network.entity.GroupMember;
import com.melterel.network.entity.UserGroup;

import java.util.List;

/**
 * Keeps the selected flags of the group list and of the member strip: exactly one entry is
 * selected, matched by id.
 */
public class CurrentInfoStore {

    public static void selectGroup(List<UserGroup> groups, UserGroup selected) {
        for (UserGroup group : groups) {
            group.setSelected(group.getId().longValue() == selected.getId().longValue());
        }
    }

    public static void selectMember(List<GroupMember> members, GroupMember selected) {
        for (GroupMember member : members) {
            member.setSelected(member.getId().equals(selected.getId()));
        }
    }

    public static void clearSelected(List<GroupMember> members) {
        for (GroupMember member : members) {
            member.setSelected(false);
        }
    }
}
