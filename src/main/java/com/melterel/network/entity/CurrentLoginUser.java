/*
 * Mutable holder for the logged-in user's id, phone number, name, nickname and token; each field
 * has a getter and a setter, and none is validated.
 */
package com.melterel.network.entity;

/**
 * 当前登录用户
 */
public class CurrentLoginUser {

	private Long userId;
	private String userPhone;
	private String userName;
	private String userNick;
	private String token;

	public CurrentLoginUser() {
	}

	/**
	 * Assigns the arguments in declaration order. userPhone, userName, userNick and token are all
	 * Strings, so passing two of them in swapped order compiles without error.
	 */
	public CurrentLoginUser(Long userId, String userPhone, String userName, String userNick, String token) {
		this.userId = userId;
		this.userPhone = userPhone;
		this.userName = userName;
		this.userNick = userNick;
		this.token = token;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserNick() {
		return userNick;
	}

	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
