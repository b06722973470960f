/*
 * Carries only the photo location string, which its single getter returns.
 */
package com.melterel.tcp.netty.vo;

/**
 * 远程拍照结果
 */
public class RemoteImageMessage {

	private String imgPath;//照片地址

	public RemoteImageMessage() {
	}

	public String getImgPath() {
		return imgPath;
	}
}
