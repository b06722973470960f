/*
 * Holds one body-temperature reading as a creation time and a fractional number, readable only
 * through getters.
 */
package com.melterel.network.entity;

/**
 * 体温
 */
public class Temperature {

	private Long crtTime;
	private Double number;

	public Temperature() {
	}

	public Long getCrtTime() {
		return crtTime;
	}

	public Double getNumber() {
		return number;
	}
}
