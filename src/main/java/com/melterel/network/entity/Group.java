/*
 * Bundles a group id with a GroupMember list and a GpsMessage list; the getters return the stored
 * lists themselves, so a caller's changes affect this object.
 */
package com.melterel.network.entity;

import com.melterel.tcp.netty.vo.GpsMessage;
import java.util.List;

/**
 * 群组成员及其位置
 */
public class Group {

	private Long groupId;
	private List<GroupMember> members;
	private List<GpsMessage> locations;

	public Group() {
	}

	public Long getGroupId() {
		return groupId;
	}

	public List<GroupMember> getMembers() {
		return members;
	}

	public List<GpsMessage> getLocations() {
		return locations;
	}
}
