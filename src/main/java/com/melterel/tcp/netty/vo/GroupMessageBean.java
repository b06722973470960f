/*
 * Read-only holder for one pushed group chat message: ids, sender and recipient with their
 * nicknames and avatar URLs, content, kind, voice length, creation time, status, tag and member
 * type, read through getters only. Every field is a boxed type or a String, so any field that was
 * never set reads back as null, and callers must check before they unbox it.
 */
package com.melterel.tcp.netty.vo;

/**
 * 群聊消息推送
 */
public class GroupMessageBean {

	private Long id;
	/**
	 * msgId is a Long here, unlike the String msgId of Message and UserMessageBean.
	 */
	private Long msgId;
	private Long groupId;
	private String fromUserid;
	private String fromNickName;
	private String fromHeadUrl;
	private String toUserid;
	private String toUserNickName;
	private String toUserHeadUrl;
	private String content;
	private Integer msgType;//1文本 2图片 3语音
	private Integer lengthTime;//语音时长
	private Long crtTime;
	private Integer status;
	private Integer tag;
	private Integer mebmberType;

	public GroupMessageBean() {
	}

	public Long getId() {
		return id;
	}

	public Long getMsgId() {
		return msgId;
	}

	public Long getGroupId() {
		return groupId;
	}

	public String getFromUserid() {
		return fromUserid;
	}

	public String getFromNickName() {
		return fromNickName;
	}

	public String getFromHeadUrl() {
		return fromHeadUrl;
	}

	public String getToUserid() {
		return toUserid;
	}

	public String getToUserNickName() {
		return toUserNickName;
	}

	public String getToUserHeadUrl() {
		return toUserHeadUrl;
	}

	public String getContent() {
		return content;
	}

	public Integer getMsgType() {
		return msgType;
	}

	public Integer getLengthTime() {
		return lengthTime;
	}

	public Long getCrtTime() {
		return crtTime;
	}

	public Integer getStatus() {
		return status;
	}

	public Integer getTag() {
		return tag;
	}

	public Integer getMebmberType() {
		return mebmberType;
	}
}
