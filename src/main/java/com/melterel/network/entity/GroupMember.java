/*
 * Serializable group member; per the type field it can be a device or a user. It carries
 * location-sharing and track-sharing flags, the last position, battery level, gps type, online
 * state, a list of DeviceFunc menus and a selected flag. The 17-argument constructor sets the
 * fields from uniqueId through electricQuantity in declaration order. gps, online and selected are
 * set only through their setters, and mainMenus has only a getter, so it stays null on an instance
 * built in code.
 */
package com.melterel.network.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 群组成员
 */
public class GroupMember implements Serializable {

	/**
	 * Kept at 1L; changing it makes members serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * uniqueId is a Long and id is a String, so the two cannot be compared directly; each is set
	 * on its own, and nothing here keeps them in step.
	 */
	private Long uniqueId;//本地ID
	private String id;//成员ID(用户或设备)
	private Long groupId;
	private String nickName;
	private String headUrl;
	private String phoneNumber;
	private Integer tag;
	/**
	 * A boxed Integer; test it with Integer.valueOf(1).equals(type) or check for null first,
	 * because unboxing null throws.
	 */
	private Integer type;//1设备 2用户
	private Long melterelQrCode;
	private String description;
	private Integer shareLocation;
	private Integer shareTrack;
	private Double lon;
	private Double lat;
	private String address;
	private Long gpsTime;
	private Integer electricQuantity;
	private Integer gps;//定位类型
	private Integer online;//1在线
	/**
	 * Serializing a member also serializes this list. DeviceFunc implements Serializable, but the
	 * List stored here must also be serializable, or writing the object throws
	 * NotSerializableException.
	 */
	private List<DeviceFunc> mainMenus;
	/**
	 * A primitive boolean, so it defaults to false and is never null; setSelected is the only
	 * method that changes it.
	 */
	private boolean selected;

	public GroupMember() {
	}

	/**
	 * The parameters follow declaration order, and several neighbours share a type; shareLocation
	 * and shareTrack are both Integer, so swapping them compiles without error.
	 */
	public GroupMember(Long uniqueId, String id, Long groupId, String nickName, String headUrl, String phoneNumber, Integer tag, Integer type, Long melterelQrCode, String description, Integer shareLocation, Integer shareTrack, Double lon, Double lat, String address, Long gpsTime, Integer electricQuantity) {
		this.uniqueId = uniqueId;
		this.id = id;
		this.groupId = groupId;
		this.nickName = nickName;
		this.headUrl = headUrl;
		this.phoneNumber = phoneNumber;
		this.tag = tag;
		this.type = type;
		this.melterelQrCode = melterelQrCode;
		this.description = description;
		this.shareLocation = shareLocation;
		this.shareTrack = shareTrack;
		this.lon = lon;
		this.lat = lat;
		this.address = address;
		this.gpsTime = gpsTime;
		this.electricQuantity = electricQuantity;
	}

	public Long getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(Long uniqueId) {
		this.uniqueId = uniqueId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Long getGroupId() {
		return groupId;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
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

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public Integer getTag() {
		return tag;
	}

	public void setTag(Integer tag) {
		this.tag = tag;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Long getMelterelQrCode() {
		return melterelQrCode;
	}

	public void setMelterelQrCode(Long melterelQrCode) {
		this.melterelQrCode = melterelQrCode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getShareLocation() {
		return shareLocation;
	}

	public void setShareLocation(Integer shareLocation) {
		this.shareLocation = shareLocation;
	}

	public Integer getShareTrack() {
		return shareTrack;
	}

	public void setShareTrack(Integer shareTrack) {
		this.shareTrack = shareTrack;
	}

	public Double getLon() {
		return lon;
	}

	public void setLon(Double lon) {
		this.lon = lon;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Long getGpsTime() {
		return gpsTime;
	}

	public void setGpsTime(Long gpsTime) {
		this.gpsTime = gpsTime;
	}

	public Integer getElectricQuantity() {
		return electricQuantity;
	}

	public void setElectricQuantity(Integer electricQuantity) {
		this.electricQuantity = electricQuantity;
	}

	public Integer getGps() {
		return gps;
	}

	public void setGps(Integer gps) {
		this.gps = gps;
	}

	public Integer getOnline() {
		return online;
	}

	public void setOnline(Integer online) {
		this.online = online;
	}

	public List<DeviceFunc> getMainMenus() {
		return mainMenus;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
