/*
 * Serializable record of one contact entry on a device: the owning device id, a display name and
 * number, a kind code and a creation time. It can be built empty and filled through setters, or
 * filled in one step through the all-fields constructor. SetPhoneBookReqModel and
 * SetWhiteListReqModel carry lists of these entries.
 */
package com.melterel.network.entity;

import java.io.Serializable;

/**
 * 设备通讯录
 */
public class PhoneBook implements Serializable {

	/**
	 * An explicit value stops Java from computing the id from the class shape, so adding or
	 * removing members does not by itself break reading older serialized forms.
	 */
	private static final long serialVersionUID = 1L;

	private Integer id;
	private String deviceId;
	private String phoneName;
	private String phoneNumber;
	private Integer type;//0通讯录 1白名单 2中心号码 3SOS号码
	private Long crtTime;

	public PhoneBook() {
	}

	/**
	 * Assigns every field in declaration order with no checks, so null arguments are stored as
	 * null.
	 */
	public PhoneBook(Integer id, String deviceId, String phoneName, String phoneNumber, Integer type, Long crtTime) {
		this.id = id;
		this.deviceId = deviceId;
		this.phoneName = phoneName;
		this.phoneNumber = phoneNumber;
		this.type = type;
		this.crtTime = crtTime;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getPhoneName() {
		return phoneName;
	}

	public void setPhoneName(String phoneName) {
		this.phoneName = phoneName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Long getCrtTime() {
		return crtTime;
	}

	public void setCrtTime(Long crtTime) {
		this.crtTime = crtTime;
	}
}
