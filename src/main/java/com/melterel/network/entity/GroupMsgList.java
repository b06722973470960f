/*
 * Pairs a group id with a list of that group's messages, and both are set and read only through
 * plain accessors.
 */
package com.melterel.network.entity;

import java.util.List;

public class GroupMsgList {
	
	private Long groupId;
	
	private List<GroupMessage> groupMsgList;

	public Long getGroupId() {
		return groupId;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public List<GroupMessage> getGroupMsgList() {
		return groupMsgList;
	}

	public void setGroupMsgList(List<GroupMessage> groupMsgList) {
		this.groupMsgList = groupMsgList;
	}

}
