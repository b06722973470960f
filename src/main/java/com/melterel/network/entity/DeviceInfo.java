/*
 * Serializable record of one device: deviceId, company and brand ids and codes, deviceNick,
 * deviceBrithday, deviceHeadurl, status, creation and change times, the last lon/lat with its
 * address and gpsTime, electricQuantity, phone number, description, a QR code number, groupId,
 * categoryCode and a selected flag. The 20-argument constructor and the setters cover every field
 * except categoryCode and selected, which have only getters. An instance built in code therefore
 * keeps categoryCode null and selected false.
 */
package com.melterel.network.entity;

import java.io.Serializable;

/**
 * 设备信息
 */
public class DeviceInfo implements Serializable {

	/**
	 * Fixed at 1L so that serialized instances stay readable after recompiling. A mismatch between
	 * writer and reader makes deserialization throw InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String deviceId;//设备ID
	private Integer deviceCompanyid;
	private Integer deviceBrandid;
	private String companyCode;
	private String brandCode;
	private String deviceNick;//设备昵称
	private String deviceBrithday;
	private String deviceHeadurl;//头像地址
	private Integer deviceStatus;
	private Long crtTime;
	private Long chgTime;
	/**
	 * lon and lat are separate boxed Doubles, so either can be null on its own; check both before
	 * using them as a position.
	 */
	private Double lon;
	private Double lat;
	private String address;
	/**
	 * A boxed Long; multiply by 1000 to get milliseconds, so 90 becomes 90000.
	 */
	private Long gpsTime;//定位时间(秒)
	/**
	 * A boxed Integer with no range check here; handle null before unboxing.
	 */
	private Integer electricQuantity;//电量
	private String devicePhoneNumber;
	private String deviceDescription;
	private Long melterelQrCode;
	private Long groupId;
	private String categoryCode;//设备类别 LOCATOR、OLD，空为手表
	/**
	 * A primitive boolean, so it starts false and is never null; it is not transient, so it is
	 * serialized with the other fields.
	 */
	private boolean selected;

	public DeviceInfo() {
	}

	/**
	 * Assigns twenty fields in declaration order, from deviceId through groupId; categoryCode and
	 * selected are not parameters.
	 */
	public DeviceInfo(String deviceId, Integer deviceCompanyid, Integer deviceBrandid, String companyCode, String brandCode, String deviceNick, String deviceBrithday, String deviceHeadurl, Integer deviceStatus, Long crtTime, Long chgTime, Double lon, Double lat, String address, Long gpsTime, Integer electricQuantity, String devicePhoneNumber, String deviceDescription, Long melterelQrCode, Long groupId) {
		this.deviceId = deviceId;
		this.deviceCompanyid = deviceCompanyid;
		this.deviceBrandid = deviceBrandid;
		this.companyCode = companyCode;
		this.brandCode = brandCode;
		this.deviceNick = deviceNick;
		this.deviceBrithday = deviceBrithday;
		this.deviceHeadurl = deviceHeadurl;
		this.deviceStatus = deviceStatus;
		this.crtTime = crtTime;
		this.chgTime = chgTime;
		this.lon = lon;
		this.lat = lat;
		this.address = address;
		this.gpsTime = gpsTime;
		this.electricQuantity = electricQuantity;
		this.devicePhoneNumber = devicePhoneNumber;
		this.deviceDescription = deviceDescription;
		this.melterelQrCode = melterelQrCode;
		this.groupId = groupId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public Integer getDeviceCompanyid() {
		return deviceCompanyid;
	}

	public void setDeviceCompanyid(Integer deviceCompanyid) {
		this.deviceCompanyid = deviceCompanyid;
	}

	public Integer getDeviceBrandid() {
		return deviceBrandid;
	}

	public void setDeviceBrandid(Integer deviceBrandid) {
		this.deviceBrandid = deviceBrandid;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public String getBrandCode() {
		return brandCode;
	}

	public void setBrandCode(String brandCode) {
		this.brandCode = brandCode;
	}

	public String getDeviceNick() {
		return deviceNick;
	}

	public void setDeviceNick(String deviceNick) {
		this.deviceNick = deviceNick;
	}

	public String getDeviceBrithday() {
		return deviceBrithday;
	}

	public void setDeviceBrithday(String deviceBrithday) {
		this.deviceBrithday = deviceBrithday;
	}

	public String getDeviceHeadurl() {
		return deviceHeadurl;
	}

	public void setDeviceHeadurl(String deviceHeadurl) {
		this.deviceHeadurl = deviceHeadurl;
	}

	public Integer getDeviceStatus() {
		return deviceStatus;
	}

	public void setDeviceStatus(Integer deviceStatus) {
		this.deviceStatus = deviceStatus;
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

	public String getDevicePhoneNumber() {
		return devicePhoneNumber;
	}

	public void setDevicePhoneNumber(String devicePhoneNumber) {
		this.devicePhoneNumber = devicePhoneNumber;
	}

	public String getDeviceDescription() {
		return deviceDescription;
	}

	public void setDeviceDescription(String deviceDescription) {
		this.deviceDescription = deviceDescription;
	}

	public Long getMelterelQrCode() {
		return melterelQrCode;
	}

	public void setMelterelQrCode(Long melterelQrCode) {
		this.melterelQrCode = melterelQrCode;
	}

	public Long getGroupId() {
		return groupId;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public String getCategoryCode() {
		return categoryCode;
	}

	public boolean isSelected() {
		return selected;
	}
}
