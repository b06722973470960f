/*
 * Mutable holder for one device's settings, stored as flat fields: deviceId, ipaddressPort,
 * location frequency and pattern, controllerPwd, languageTimeZone, a set of Integer on/off flags,
 * time-window strings, reminder text, deviceVersion, crtTime, a boot schedule and a phone book
 * list. Every field except controllerBootoff and phoneBooks has a getter and a setter. Those two
 * have only getters and are not constructor parameters, so an instance built in code leaves both
 * null. Every field is a boxed number or a reference, so any of them can be null, and numeric
 * fields need a null check before unboxing.
 */
package com.melterel.network.entity;

import java.util.List;

/**
 * 设备配置
 */
public class DeviceConfiguration {

	private String deviceId;
	private String ipaddressPort;
	/**
	 * A boxed Integer; for example, 60 here means one location fix per minute.
	 */
	private Integer locationFrequency;//定位频率(秒)
	private Integer locationPattern;
	private String controllerPwd;
	private String languageTimeZone;
	private Integer controllerSos;
	/**
	 * Unboxing a null flag throws NullPointerException, so compare it with
	 * Integer.valueOf(1).equals(...) or check for null first; the same applies to the other
	 * Integer flags.
	 */
	private Integer controllerLowPower;//低电提醒 0关 1开
	private Integer controllerRemove;
	private Integer controllerPedo;//计步 0关 1开
	private String controllerWalktime;
	private String controllerSleeptime;
	/**
	 * Kept as one raw string; nothing here splits or checks the periods, so
	 * "12:00-14:00,22:00-07:00" is stored exactly as given.
	 */
	private String controllerSilencetime;//静音时段 HH:mm-HH:mm,...
	private String controllerMessage;
	private Integer controllerProfile;
	private Integer controllerFalldown;
	private Integer controllerHrtstart;//心率 0关 1开
	private String controllerReming;
	private String deviceVersion;
	/**
	 * An Integer, unlike the Long crtTime in DeviceInfo and UserMessage, so the largest value it
	 * can hold is 2147483647.
	 */
	private Integer crtTime;
	/**
	 * Kept as a raw string with no parsing. No method of this class assigns it.
	 */
	private String controllerBootoff;//定时开关机 1,07:00,22:30
	private List<PhoneBook> phoneBooks;//中心号码、SOS号码

	public DeviceConfiguration() {
	}

	/**
	 * Sets twenty fields in parameter order. Many neighbouring parameters share a type, so
	 * swapping, for example, controllerSos and controllerLowPower would compile without error.
	 */
	public DeviceConfiguration(String deviceId, String ipaddressPort, Integer locationFrequency, Integer locationPattern, String controllerPwd, String languageTimeZone, Integer controllerSos, Integer controllerLowPower, Integer controllerRemove, Integer controllerPedo, String controllerWalktime, String controllerSleeptime, String controllerSilencetime, String controllerMessage, Integer controllerProfile, Integer controllerFalldown, Integer controllerHrtstart, String controllerReming, String deviceVersion, Integer crtTime) {
		this.deviceId = deviceId;
		this.ipaddressPort = ipaddressPort;
		this.locationFrequency = locationFrequency;
		this.locationPattern = locationPattern;
		this.controllerPwd = controllerPwd;
		this.languageTimeZone = languageTimeZone;
		this.controllerSos = controllerSos;
		this.controllerLowPower = controllerLowPower;
		this.controllerRemove = controllerRemove;
		this.controllerPedo = controllerPedo;
		this.controllerWalktime = controllerWalktime;
		this.controllerSleeptime = controllerSleeptime;
		this.controllerSilencetime = controllerSilencetime;
		this.controllerMessage = controllerMessage;
		this.controllerProfile = controllerProfile;
		this.controllerFalldown = controllerFalldown;
		this.controllerHrtstart = controllerHrtstart;
		this.controllerReming = controllerReming;
		this.deviceVersion = deviceVersion;
		this.crtTime = crtTime;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getIpaddressPort() {
		return ipaddressPort;
	}

	public void setIpaddressPort(String ipaddressPort) {
		this.ipaddressPort = ipaddressPort;
	}

	public Integer getLocationFrequency() {
		return locationFrequency;
	}

	public void setLocationFrequency(Integer locationFrequency) {
		this.locationFrequency = locationFrequency;
	}

	public Integer getLocationPattern() {
		return locationPattern;
	}

	public void setLocationPattern(Integer locationPattern) {
		this.locationPattern = locationPattern;
	}

	public String getControllerPwd() {
		return controllerPwd;
	}

	public void setControllerPwd(String controllerPwd) {
		this.controllerPwd = controllerPwd;
	}

	public String getLanguageTimeZone() {
		return languageTimeZone;
	}

	public void setLanguageTimeZone(String languageTimeZone) {
		this.languageTimeZone = languageTimeZone;
	}

	public Integer getControllerSos() {
		return controllerSos;
	}

	public void setControllerSos(Integer controllerSos) {
		this.controllerSos = controllerSos;
	}

	public Integer getControllerLowPower() {
		return controllerLowPower;
	}

	public void setControllerLowPower(Integer controllerLowPower) {
		this.controllerLowPower = controllerLowPower;
	}

	public Integer getControllerRemove() {
		return controllerRemove;
	}

	public void setControllerRemove(Integer controllerRemove) {
		this.controllerRemove = controllerRemove;
	}

	public Integer getControllerPedo() {
		return controllerPedo;
	}

	public void setControllerPedo(Integer controllerPedo) {
		this.controllerPedo = controllerPedo;
	}

	public String getControllerWalktime() {
		return controllerWalktime;
	}

	public void setControllerWalktime(String controllerWalktime) {
		this.controllerWalktime = controllerWalktime;
	}

	public String getControllerSleeptime() {
		return controllerSleeptime;
	}

	public void setControllerSleeptime(String controllerSleeptime) {
		this.controllerSleeptime = controllerSleeptime;
	}

	public String getControllerSilencetime() {
		return controllerSilencetime;
	}

	public void setControllerSilencetime(String controllerSilencetime) {
		this.controllerSilencetime = controllerSilencetime;
	}

	public String getControllerMessage() {
		return controllerMessage;
	}

	public void setControllerMessage(String controllerMessage) {
		this.controllerMessage = controllerMessage;
	}

	public Integer getControllerProfile() {
		return controllerProfile;
	}

	public void setControllerProfile(Integer controllerProfile) {
		this.controllerProfile = controllerProfile;
	}

	public Integer getControllerFalldown() {
		return controllerFalldown;
	}

	public void setControllerFalldown(Integer controllerFalldown) {
		this.controllerFalldown = controllerFalldown;
	}

	public Integer getControllerHrtstart() {
		return controllerHrtstart;
	}

	public void setControllerHrtstart(Integer controllerHrtstart) {
		this.controllerHrtstart = controllerHrtstart;
	}

	public String getControllerReming() {
		return controllerReming;
	}

	public void setControllerReming(String controllerReming) {
		this.controllerReming = controllerReming;
	}

	public String getDeviceVersion() {
		return deviceVersion;
	}

	public void setDeviceVersion(String deviceVersion) {
		this.deviceVersion = deviceVersion;
	}

	public Integer getCrtTime() {
		return crtTime;
	}

	public void setCrtTime(Integer crtTime) {
		this.crtTime = crtTime;
	}

	public String getControllerBootoff() {
		return controllerBootoff;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller's changes to it show up in this
	 * object; it is null unless the field was filled from outside the class's own methods.
	 */
	public List<PhoneBook> getPhoneBooks() {
		return phoneBooks;
	}
}
