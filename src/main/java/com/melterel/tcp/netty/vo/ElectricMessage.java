/*
 * Carries a battery level reading and a Long value t, on top of the fields inherited from
 * BizMessage.
 */
package com.melterel.tcp.netty.vo;

/**
 * 电量反馈
 */
public class ElectricMessage extends BizMessage{
	private Integer electricQty;//电池电量
	private Long t;

	public ElectricMessage(){}

	/**
	 * Sets msgId, type and sensorId, which are inherited from BizMessage.
	 */
	public ElectricMessage(String msgId, String type, String sensorId, Integer electricQty, Long t) {
		this.msgId = msgId;
		this.type = type;
		this.sensorId = sensorId;
		this.electricQty = electricQty;
		this.t = t;
	}

	public Integer getElectricQty() {
		return electricQty;
	}

	public void setElectricQty(Integer electricQty) {
		this.electricQty = electricQty;
	}

	public Long getT() {
		return t;
	}

	public void setT(Long t) {
		this.t = t;
	}
}
