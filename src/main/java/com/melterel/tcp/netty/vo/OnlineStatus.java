/*
 * Read-only online and battery state of one member in one group; online and electricity are boxed,
 * so test them for null before comparing online with 1.
 */
package com.melterel.tcp.netty.vo;

/**
 * 成员在线状态
 */
public class OnlineStatus {

	private Long groupId;
	private String memberId;
	private Integer online;//1在线
	private Integer electricity;//电量

	public OnlineStatus() {
	}

	public Long getGroupId() {
		return groupId;
	}

	public String getMemberId() {
		return memberId;
	}

	public Integer getOnline() {
		return online;
	}

	public Integer getElectricity() {
		return electricity;
	}
}
