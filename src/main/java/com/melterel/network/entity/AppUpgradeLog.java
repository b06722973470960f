/*
 * Holds one upgrade entry's versionCode, versionName, url and content, with getters only; any
 * field may be null.
 */
package com.melterel.network.entity;

/**
 * 应用升级记录
 */
public class AppUpgradeLog {

	private Integer versionCode;
	private String versionName;
	private String url;
	private String content;

	public AppUpgradeLog() {
	}

	public Integer getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getUrl() {
		return url;
	}

	public String getContent() {
		return content;
	}
}
