/*
 * Read-only notice of a change to one member's sharing setting in one group: group id, member id,
 * sharing kind and status. All fields are boxed and read back null when unset.
 */
package com.melterel.tcp.netty.vo;

/**
 * 位置共享设置变更
 */
public class LocationShareSettingMessage {

	private Long groupId;
	private String memberId;
	private Integer shareType;//1位置 2轨迹
	private Integer status;

	public LocationShareSettingMessage() {
	}

	public Long getGroupId() {
		return groupId;
	}

	public String getMemberId() {
		return memberId;
	}

	public Integer getShareType() {
		return shareType;
	}

	public Integer getStatus() {
		return status;
	}
}
