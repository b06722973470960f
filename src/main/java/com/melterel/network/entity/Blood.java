/*
 * Holds a creation time and two Integer readings, x and y, with getters only; all three are boxed
 * and may be null.
 */
package com.melterel.network.entity;

/**
 * 血压
 */
public class Blood {

	private Long crtTime;
	private Integer x;//高压
	private Integer y;//低压

	public Blood() {
	}

	public Long getCrtTime() {
		return crtTime;
	}

	public Integer getX() {
		return x;
	}

	public Integer getY() {
		return y;
	}
}
