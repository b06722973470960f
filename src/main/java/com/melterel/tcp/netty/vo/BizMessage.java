/*
 * Message id, type and sensor id fields that the message subclasses inherit; only sensorId has a
 * getter.
 */
package com.melterel.tcp.netty.vo;

public class BizMessage {

	protected String msgId;
	protected String type;
	protected String sensorId;

	public String getSensorId() {
		return sensorId;
	}
}
