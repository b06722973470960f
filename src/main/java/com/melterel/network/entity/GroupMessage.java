/*
 * Holds one group chat message as a serializable bean that sorts by creation time and treats two
 * instances with the same local id as equal. Creation time is kept in seconds. getCrtTime fills a
 * missing value with the current time, getStrDate turns it into a readable string, and compareTo
 * orders messages by it. Type and send-state codes are int constants that callers store in msgType
 * and state.
 */
package com.melterel.network.entity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GroupMessage implements Serializable,Comparable<GroupMessage>{

	/**
	 * 群聊消息表
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Codes for msgType. The field is an Integer, and nothing here checks that it holds one of
	 * these four values.
	 */
	public static final int MSG_TYPE_TEXT = 1;
	public static final int MSG_TYPE_PHOTO = 2;
	public static final int MSG_TYPE_VOICE = 3;
	public static final int MSG_TYPE_FACE = 4; //表情

	/**
	 * Codes for the int state field. That field starts at 0 until setState is called, and 0 is not
	 * one of these three values.
	 */
	public static final int MSG_STATE_SENDING = 1;  //正在发送
	public static final int MSG_STATE_SUCCESS = 2;  //发送成功
	public static final int MSG_STATE_FAIL = 3;     //发送失败

	/**
	 * 本地ID
	 */
	private Long id;

	/**
	 * 消息ID
	 */
	private Long msgId;

	/**
	 * 群组id
	 */
	private Long groupId;

	/**
	 * 发送用户id
	 */
	private String fromUserid;

	/**
	 * 发送用户昵称
	 */
	private String fromNickName;

	/**
	 * 发送用户头像地址
	 */
	private String fromHeadUrl;

	/**
	 * 接收用户id
	 */
	private String toUserid;

	/**
	 * 接收用户o昵称
	 */
	private String toUserNickName;

	/**
	 * 接收用户头像地址
	 */
	private String toUserHeadUrl;

	/**
	 * 消息内容
	 */
	private String content;

	/**
	 * 消息类型 1.文本  2.图片  3.语音  4.表情
	 */
	private Integer msgType;

	/**
	 * 语音时长
	 */
	private Integer lengthTime;

	/**
	 * 创建时间
	 */
	private Long crtTime;

	/**
	 * 状态 0：拒绝阅读 1：消息发送，用户未读取 2：用户已读取
	 */
	private Integer status;
	
	/**
	 * 消息或发送消息是否标记 0未标记 1已标记
	 */
	private Integer tag;

	/**
	 * 群成员类别 1.平台成员 2. 终端成员 3. 自建成员
	 */
	private Integer mebmberType;

	/**
	 * 是否在播放
	 */
	private Boolean isPlaying;
	
	/**
	 * 是否是自己发送的消息
	 */
	private Boolean isSend;
	
	/**
	 * 是否发送成功
	 */
	private Boolean sendSuccess;
	
	/**
	 * 消息状态
	 */
	private int state;

	/**
	 * Each instance has its own formatter, used only by getStrDate. It prints month, day and time
	 * of day with no year, in the default time zone.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");

	public String getStrDate(){
		String str;
		try {
			// crtTime holds seconds, so it is scaled to milliseconds, and 90 becomes 90000. A null
			// crtTime throws on unboxing and lands in the catch, which formats the current time
			// instead.
			str = sdf.format(new Date(crtTime * 1000));
		} catch (Exception e) {
			str = sdf.format(new Date());
		}
		return str;
	}

	public Integer getMsgType() {
		return msgType;
	}

	public void setMsgType(Integer msgType) {
		this.msgType = msgType;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getFromUserid() {
		return fromUserid;
	}

	public void setFromUserid(String fromUserid) {
		this.fromUserid = fromUserid;
	}

	public String getFromNickName() {
		return fromNickName;
	}

	public void setFromNickName(String fromNickName) {
		this.fromNickName = fromNickName;
	}

	public String getFromHeadUrl() {
		return fromHeadUrl;
	}

	public void setFromHeadUrl(String fromHeadUrl) {
		this.fromHeadUrl = fromHeadUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getToUserid() {
		return toUserid;
	}

	public void setToUserid(String toUserid) {
		this.toUserid = toUserid;
	}

	public String getToUserNickName() {
		return toUserNickName;
	}

	public void setToUserNickName(String toUserNickName) {
		this.toUserNickName = toUserNickName;
	}

	public String getToUserHeadUrl() {
		return toUserHeadUrl;
	}

	public void setToUserHeadUrl(String toUserHeadUrl) {
		this.toUserHeadUrl = toUserHeadUrl;
	}

	public Integer getLengthTime() {
		return lengthTime;
	}

	public void setLengthTime(Integer lengthTime) {
		this.lengthTime = lengthTime;
	}

	public Boolean getPlaying() {
		return isPlaying;
	}

	public void setPlaying(Boolean playing) {
		isPlaying = playing;
	}

	public Boolean getSend() {
		return isSend;
	}

	public void setSend(Boolean send) {
		isSend = send;
	}

	public Boolean getSendSuccess() {
		return sendSuccess;
	}

	public void setSendSuccess(Boolean sendSuccess) {
		this.sendSuccess = sendSuccess;
	}

	public Long getCrtTime() {
		if(crtTime==null){
			// Stamps the message with the current time in whole seconds, so this getter never
			// returns null and changes the object on its first call. For example, 1500 ms becomes
			// 1.
			crtTime=System.currentTimeMillis()/1000;
		}
		return crtTime;
	}

	public void setCrtTime(Long crtTime) {
		this.crtTime = crtTime;
	}

	public Long getMsgId() {
		return msgId;
	}

	public void setMsgId(Long msgId) {
		this.msgId = msgId;
	}

	public Long getGroupId() {
		return groupId;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public Integer getTag() {
		return tag;
	}

	public void setTag(Integer tag) {
		this.tag = tag;
	}

	public Integer getMebmberType() {
		return mebmberType;
	}

	public void setMebmberType(Integer mebmberType) {
		this.mebmberType = mebmberType;
	}

	@Override
	public int compareTo(GroupMessage another) {
		int result=0;
		// Reads this.crtTime directly, so if this message has no time it compares equal to every
		// other message. another.getCrtTime() stamps the other message with the current time if it
		// had none.
		if(this.crtTime!=null&&another.getCrtTime()!=null){
			Long a=this.crtTime;
			Long b=another.getCrtTime();
			// Returns only -1, 0 or 1, and equal seconds give 0. Messages created within the same
			// second therefore compare as equal.
			if(a>b){
				result=1;
			}else if(a<b){
				result=-1;
			}
		}
		return result;
	}

	/**
	 * 消息的id相同则视为同一条消息
	 */
	@Override
	public boolean equals(Object o) {
		if(this==o){
			return true;
		}
		GroupMessage other = (GroupMessage) o;
		// Two distinct instances are equal only when both ids are set and hold the same number. If
		// either id is null they are never equal, even to a field-for-field copy.
		if(other.getId()!=null&&this.id!=null){
			return other.getId().longValue()==this.id.longValue();
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Matches equals, because equal non-null ids give equal hashes. Without an id it falls
		// back to identity hashing, just as equals falls back to identity.
		return id!=null ? id.hashCode() : super.hashCode();
	}
	
}
