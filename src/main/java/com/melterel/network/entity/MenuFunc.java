/*
 * Links a member id to a string of menu functions. It is filled either by the two-argument
 * constructor or by the no-argument one followed by setters.
 */
package com.melterel.network.entity;

public class MenuFunc {
	//用户ID
	private String memberId;

	//功能集合
	private String jsonMenu;

	public MenuFunc(String memberId, String jsonMenu) {
		this.memberId = memberId;
		this.jsonMenu = jsonMenu;
	}

	public MenuFunc() {
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getJsonMenu() {
		return jsonMenu;
	}

	public void setJsonMenu(String jsonMenu) {
		this.jsonMenu = jsonMenu;
	}
}
