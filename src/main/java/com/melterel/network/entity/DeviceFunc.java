package com.melterel.network.entity;

import java.io.Serializable;

/**
 * 设备功能
 */
public class DeviceFunc implements Serializable {

	private static final long serialVersionUID = 1L;

	private String funcTag;
	private Integer funcType;//1功能 2设置
	private String funcName;
	private String funcCmd;
	public boolean isUser;
	public int resId;
	public boolean showIndicate;

	public DeviceFunc() {
	}

	public String getFuncTag() {
		return funcTag;
	}

	public Integer getFuncType() {
		return funcType;
	}

	public String getFuncName() {
		return funcName;
	}

	public void setFuncName(String funcName) {
		this.funcName = funcName;
	}

	public String getFuncCmd() {
		return funcCmd;
	}

	public void setFuncCmd(String funcCmd) {
		this.funcCmd = funcCmd;
	}
}
