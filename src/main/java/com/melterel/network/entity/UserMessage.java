/*
 * Serializable message shown to a user. It holds ids, text content, sender and receiver ids, a
 * read flag, a type and sub-type, creation and change times, an optional position, the sender's
 * nickname and avatar URL, group and target ids, a status and an optional fence area. Instances
 * are built empty or through the seventeen-argument constructor and are then adjusted through
 * setters. LoginRspModel delivers lists of them, and getStrTime turns the creation time into a
 * display string.
 */
package com.melterel.network.entity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 用户消息
 */
public class UserMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	/**
	 * A String identifier kept apart from the Long id above; nothing here ties the two together.
	 */
	private String msgId;
	private String content;
	private String fromUserid;
	private String toUserid;
	private Integer isRead;
	private String type;//1系统消息 2告警消息
	private Long crtTime;
	private Long chgTime;
	private String subType;
	/**
	 * Boxed, so lat and lon stay null unless they are set, and readers must check them before
	 * unboxing.
	 */
	private Double lat;
	private Double lon;
	private String nickName;
	private String headUrl;
	private Long groupId;
	private String targetId;
	private Integer status;
	/**
	 * Not among the constructor arguments, so it stays null unless setGuardarea is called.
	 */
	private GroupGuardarea guardarea;//围栏

	public UserMessage() {
	}

	/**
	 * Takes every field except guardarea, in declaration order, and stores each argument as given.
	 */
	public UserMessage(Long id, String msgId, String content, String fromUserid, String toUserid, Integer isRead, String type, Long crtTime, Long chgTime, String subType, Double lat, Double lon, String nickName, String headUrl, Long groupId, String targetId, Integer status) {
		this.id = id;
		this.msgId = msgId;
		this.content = content;
		this.fromUserid = fromUserid;
		this.toUserid = toUserid;
		this.isRead = isRead;
		this.type = type;
		this.crtTime = crtTime;
		this.chgTime = chgTime;
		this.subType = subType;
		this.lat = lat;
		this.lon = lon;
		this.nickName = nickName;
		this.headUrl = headUrl;
		this.groupId = groupId;
		this.targetId = targetId;
		this.status = status;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFromUserid() {
		return fromUserid;
	}

	public void setFromUserid(String fromUserid) {
		this.fromUserid = fromUserid;
	}

	public String getToUserid() {
		return toUserid;
	}

	public void setToUserid(String toUserid) {
		this.toUserid = toUserid;
	}

	public Integer getIsRead() {
		return isRead;
	}

	public void setIsRead(Integer isRead) {
		this.isRead = isRead;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Double getLon() {
		return lon;
	}

	public void setLon(Double lon) {
		this.lon = lon;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public Long getGroupId() {
		return groupId;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public GroupGuardarea getGuardarea() {
		return guardarea;
	}

	public void setGuardarea(GroupGuardarea guardarea) {
		this.guardarea = guardarea;
	}

	/**
	 * Formats crtTime as a date and time string, reading it as seconds since the epoch; it returns
	 * an empty string when crtTime is null.
	 */
	public String getStrTime() {
		// A new formatter is made on each call, so no SimpleDateFormat instance, which is not
		// thread-safe, is shared between callers. It uses the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Seconds are multiplied by 1000 to get the milliseconds that Date expects. For example,
		// crtTime 60 becomes 60000 ms, which shows as 1970-01-01 00:01:00 when the default zone is
		// UTC.
		return crtTime == null ? "" : sdf.format(new Date(crtTime * 1000));
	}
}
