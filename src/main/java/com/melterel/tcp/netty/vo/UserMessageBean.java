/*
 * Read-only pushed user message: ids, content, sender and recipient, read flag, category and
 * subtype, creation and change times, a position, a nickname and avatar, group and target ids,
 * status, and a nested geofence. All of it is read through getters only.
 */
package com.melterel.tcp.netty.vo;

/**
 * 用户消息推送
 */
public class UserMessageBean {

	private Long id;
	private String msgId;
	private String content;
	private String fromUserid;
	private String toUserid;
	/**
	 * isRead is boxed, so null is possible; test it before unboxing.
	 */
	private Integer isRead;
	/**
	 * type is a String, so compare the codes as text, for example "1" and not 1.
	 */
	private String type;//1系统消息 2告警消息
	private Long crtTime;
	private Long chgTime;
	private String subType;
	private Double lat;
	private Double lon;
	private String nickName;
	private String headUrl;
	private Long groupId;
	private String targetId;
	private Integer status;
	/**
	 * Nests a full GroupGuardareaBean; when no geofence was set it is null, and its getters cannot
	 * be called.
	 */
	private GroupGuardareaBean guardarea;//围栏

	public UserMessageBean() {
	}

	public Long getId() {
		return id;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getContent() {
		return content;
	}

	public String getFromUserid() {
		return fromUserid;
	}

	public String getToUserid() {
		return toUserid;
	}

	public Integer getIsRead() {
		return isRead;
	}

	public String getType() {
		return type;
	}

	public Long getCrtTime() {
		return crtTime;
	}

	public Long getChgTime() {
		return chgTime;
	}

	public String getSubType() {
		return subType;
	}

	public Double getLat() {
		return lat;
	}

	public Double getLon() {
		return lon;
	}

	public String getNickName() {
		return nickName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public Long getGroupId() {
		return groupId;
	}

	public String getTargetId() {
		return targetId;
	}

	public Integer getStatus() {
		return status;
	}

	public GroupGuardareaBean getGuardarea() {
		return guardarea;
	}
}
