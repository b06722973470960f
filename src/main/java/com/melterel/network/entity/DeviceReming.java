/*
 * Serializable alarm reminder with a time string, a remark and an Integer status, each with a
 * getter and a setter. status is boxed, so check it for null before unboxing.
 */
package com.melterel.network.entity;

import java.io.Serializable;

/**
 * 闹钟提醒
 */
public class DeviceReming implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String remingTime;
	private String remark;
	private Integer status;//1开启

	public DeviceReming() {
	}

	public String getRemingTime() {
		return remingTime;
	}

	public void setRemingTime(String remingTime) {
		this.remingTime = remingTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
