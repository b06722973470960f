/*
 * Serializable user group with an id, a name, the owning user id, a status, creation and change
 * times and a Long QR-code value, all settable. The selected flag is not part of the
 * seven-argument constructor, so it starts false and changes only through setSelected.
 */
package com.melterel.network.entity;

import java.io.Serializable;

/**
 * 用户群组
 */
public class UserGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String groupName;
	private Long userId;
	private Integer status;
	private Long crtTime;
	private Long chgTime;
	/**
	 * Held as a Long here, while GetPositionReqModel, RemoveGroupMemberReqModel and
	 * GetGroupMemberListReqModel send melterelQrCode as a String, so callers convert between the
	 * two.
	 */
	private Long melterelQrCode;
	/**
	 * Primitive, so it defaults to false rather than null and can be read without a null check.
	 */
	private boolean selected;

	public UserGroup() {
	}

	/**
	 * Fills every field except selected, which keeps its false default.
	 */
	public UserGroup(Long id, String groupName, Long userId, Integer status, Long crtTime, Long chgTime, Long melterelQrCode) {
		this.id = id;
		this.groupName = groupName;
		this.userId = userId;
		this.status = status;
		this.crtTime = crtTime;
		this.chgTime = chgTime;
		this.melterelQrCode = melterelQrCode;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Long getCrtTime() {
		return crtTime;
	}

	public void setCrtTime(Long crtTime) {
		this.crtTime = crtTime;
	}

	public Long getChgTime() {
		return chgTime;
	}

	public void setChgTime(Long chgTime) {
		this.chgTime = chgTime;
	}

	public Long getMelterelQrCode() {
		return melterelQrCode;
	}

	public void setMelterelQrCode(Long melterelQrCode) {
		this.melterelQrCode = melterelQrCode;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
