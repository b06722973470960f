/*
 * Holds the login reply's error code; as a primitive int it reads 0 when never set, the same as
 * success.
 */
package com.melterel.tcp.netty.vo;

/**
 * 登录应答
 */
public class LoginResp {

	private int error;//0成功

	public LoginResp() {
	}

	public int getError() {
		return error;
	}
}
