/*
 * Holds a step count together with the date-time it belongs to, readable only through getters.
 */
package com.melterel.network.entity;

/**
 * 步数
 */
public class Steps {

	private Long dateTime;
	private Integer steps;

	public Steps() {
	}

	public Long getDateTime() {
		return dateTime;
	}

	public Integer getSteps() {
		return steps;
	}
}
