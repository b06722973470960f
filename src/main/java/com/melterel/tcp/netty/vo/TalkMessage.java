/*
 * Adds no fields and carries only the inherited message id, type and sensor id.
 */
package com.melterel.tcp.netty.vo;

/**
 * 设备接受视频通话
 */
public class TalkMessage extends BizMessage {

	public TalkMessage() {
	}
}
