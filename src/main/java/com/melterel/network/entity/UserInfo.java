/*
 * Carries a user's profile, login token and timestamps as a serializable bean. It is built either
 * by the all-field constructor or by the empty constructor followed by setters. Fields are read
 * and written only through plain accessors, and toString prints every field.
 */
package com.melterel.network.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * Declares no serialVersionUID, so the runtime derives one from the class structure. Adding or
 * removing fields changes that value.
 */
public class UserInfo implements Serializable {
	private Long userId;
	private String userPhone;
	private String userName;
	private String userNick;
	private String userDescription;
	private Integer userGender;
	/**
	 * A mutable Date. The constructor, setter and getter pass the same reference through without
	 * copying it.
	 */
	private Date userBirthday;
	private String userHeadUrl;
	private String userRelation;
	/**
	 * crtTime and chgTime are plain Longs with no unit fixed here. Unlike in GroupMessage, no
	 * getter fills them in when they are null.
	 */
	private Long crtTime;
	private Long chgTime;
	private String token;
	private Long melterelQrCode;

	private Integer frequency;

	public Integer getFrequency() {
		return frequency;
	}

	public void setFrequency(Integer frequency) {
		this.frequency = frequency;
	}

	public Long getMelterelQrCode() {
		return melterelQrCode;
	}

	public void setMelterelQrCode(Long melterelQrCode) {
		this.melterelQrCode = melterelQrCode;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Long getChgTime() {
		return chgTime;
	}

	public void setChgTime(Long chgTime) {
		this.chgTime = chgTime;
	}

	public Long getCrtTime() {
		return crtTime;
	}

	public void setCrtTime(Long crtTime) {
		this.crtTime = crtTime;
	}

	public String getUserRelation() {
        return userRelation;
    }

    public void setUserRelation(String userRelation) {
        this.userRelation = userRelation;
    }


    public String getUserHeadUrl() {
		return userHeadUrl;
	}

	public void setUserHeadUrl(String userHeadUrl) {
		this.userHeadUrl = userHeadUrl;
	}

	public Date getUserBirthday() {
		return userBirthday;
	}

	public void setUserBirthday(Date userBirthday) {
		this.userBirthday = userBirthday;
	}

	public Integer getUserGender() {
		return userGender;
	}

	public void setUserGender(Integer userGender) {
		this.userGender = userGender;
	}

	public String getUserDescription() {
		return userDescription;
	}

	public void setUserDescription(String userDescription) {
		this.userDescription = userDescription;
	}

	public String getUserNick() {
		return userNick;
	}

	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public UserInfo(Long userId, String userPhone, String userName, String userNick, String userDescription,
			Integer userGender, Date userBirthday, String userHeadUrl, String userRelation, Long crtTime, Long chgTime,
			String token, Long melterelQrCode,Integer frequency) {
		// Takes all fourteen fields in declaration order. Any argument may be null, since every
		// field is a boxed type or an object reference.
		super();
		this.userId = userId;
		this.userPhone = userPhone;
		this.userName = userName;
		this.userNick = userNick;
		this.userDescription = userDescription;
		this.userGender = userGender;
		this.userBirthday = userBirthday;
		this.userHeadUrl = userHeadUrl;
		this.userRelation = userRelation;
		this.crtTime = crtTime;
		this.chgTime = chgTime;
		this.token = token;
		this.melterelQrCode = melterelQrCode;
		this.frequency = frequency;
	}

	public UserInfo() {
		// Leaves every field null, so callers must set what they need before reading it.
		super();
	}

	@Override
	public String toString() {
		// Concatenates every field in declaration order. Null references print as null, and string
		// fields are wrapped in single quotes, so a missing nick reads userNick='null'. The output
		// includes the token and phone number as stored.
		return "UserInfo{" +
				"userId=" + userId +
				", userPhone='" + userPhone + '\'' +
				", userName='" + userName + '\'' +
				", userNick='" + userNick + '\'' +
				", userDescription='" + userDescription + '\'' +
				", userGender=" + userGender +
				", userBirthday=" + userBirthday +
				", userHeadUrl='" + userHeadUrl + '\'' +
				", userRelation='" + userRelation + '\'' +
				", crtTime=" + crtTime +
				", chgTime=" + chgTime +
				", token='" + token + '\'' +
				", melterelQrCode=" + melterelQrCode +
				", frequency=" + frequency +
				'}';
	}
}
