/*
 * Serializable stay point on a track: the time span from startTime to endTime, its latitude and
 * longitude, a readable address and the stay length in minutes. Only getters exist, so the fields
 * are filled from outside the class rather than through its own methods.
 */
package com.melterel.network.entity;

import java.io.Serializable;

/**
 * 轨迹停留点
 */
public class TrackBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long startTime;
	private Long endTime;
	private Double lat;
	private Double lon;
	private String address;
	private Integer times;//停留时长(分钟)

	public TrackBean() {
	}

	public Long getStartTime() {
		return startTime;
	}

	public Long getEndTime() {
		return endTime;
	}

	public Double getLat() {
		return lat;
	}

	public Double getLon() {
		return lon;
	}

	public String getAddress() {
		return address;
	}

	public Integer getTimes() {
		return times;
	}
}
