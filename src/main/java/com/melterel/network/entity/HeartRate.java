/*
 * Holds one heart-rate reading as a creation time and an integer number, readable only through
 * getters.
 */
package com.melterel.network.entity;

/**
 * 心率
 */
public class HeartRate {

	private Long crtTime;
	private Integer number;

	public HeartRate() {
	}

	public Long getCrtTime() {
		return crtTime;
	}

	public Integer getNumber() {
		return number;
	}
}
