/*
 * Collects app version and handset details as strings, each set separately through its setter,
 * while the operating system value is fixed.
 */
package com.melterel.network.entity;

public class PhoneData {
	// 操作系统
	private final String phoneOS = "android";

	// app版本号
	private String appVersionNo;

	// app版本名称
	private String appVersionName;

	// 手机品牌，如荣耀
	private String phoneBrand;

	// 手机型号，如 hol
	private String phoneVersion;

	// 操作系统版本，如Android 4.4.4
	private String phoneOSVersion;

	// 手机型号和操作系统版本
	private String phoneInfo;

	/**
	 * phoneOS is final and initialized inline, so every instance returns android and the class has
	 * no setter for it.
	 */
	public String getPhoneOS() {
		return phoneOS;
	}

	public String getAppVersionNo() {
		return appVersionNo;
	}

	public void setAppVersionNo(String appVersionNo) {
		this.appVersionNo = appVersionNo;
	}

	public String getAppVersionName() {
		return appVersionName;
	}

	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}

	public String getPhoneBrand() {
		return phoneBrand;
	}

	public void setPhoneBrand(String phoneBrand) {
		this.phoneBrand = phoneBrand;
	}

	public String getPhoneVersion() {
		return phoneVersion;
	}

	public void setPhoneVersion(String phoneVersion) {
		this.phoneVersion = phoneVersion;
	}

	public String getPhoneOSVersion() {
		return phoneOSVersion;
	}

	public void setPhoneOSVersion(String phoneOSVersion) {
		this.phoneOSVersion = phoneOSVersion;
	}

	/**
	 * Stored exactly as given. Nothing here builds it from phoneVersion and phoneOSVersion, so the
	 * caller must set it separately.
	 */
	public String getPhoneInfo() {
		return phoneInfo;
	}

	public void setPhoneInfo(String phoneInfo) {
		this.phoneInfo = phoneInfo;
	}

}
