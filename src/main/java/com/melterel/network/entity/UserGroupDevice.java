/*
 * Per-member sharing settings inside a group: a record id, the group id, the user id, and two
 * integer switches for sharing location and sharing the track. Only getters exist, and any field
 * that is not filled stays null.
 */
package com.melterel.network.entity;

/**
 * 位置、轨迹共享设置
 */
public class UserGroupDevice {

	private Long id;
	private Long groupId;
	private Long userId;
	private Integer shareLocation;
	private Integer shareTrack;

	public UserGroupDevice() {
	}

	public Long getId() {
		return id;
	}

	public Long getGroupId() {
		return groupId;
	}

	public Long getUserId() {
		return userId;
	}

	public Integer getShareLocation() {
		return shareLocation;
	}

	public Integer getShareTrack() {
		return shareTrack;
	}
}
