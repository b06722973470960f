/*
 * Adds a command text and a device id to the inherited message id, type and sensor id.
 */
package com.melterel.tcp.netty.vo;

/**
 * 设备指令执行反馈
 */
public class SettingResponseMessage extends BizMessage {

	private String cmd;//指令
	private String deviceId;

	public SettingResponseMessage() {
	}

	public String getCmd() {
		return cmd;
	}

	public String getDeviceId() {
		return deviceId;
	}
}
