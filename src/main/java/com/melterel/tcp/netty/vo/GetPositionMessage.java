/*
 * Carries only the inherited message id, type and sensor id, and adds no fields of its own.
 */
package com.melterel.tcp.netty.vo;

/**
 * 服务器请求手机位置
 */
public class GetPositionMessage extends BizMessage {

	public GetPositionMessage() {
	}
}
