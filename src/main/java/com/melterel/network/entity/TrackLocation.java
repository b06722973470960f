/*
 * One point of a track: the GPS time and the latitude and longitude recorded at it, readable only
 * through getters.
 */
package com.melterel.network.entity;

/**
 * 轨迹点
 */
public class TrackLocation {

	private Long gpsTime;
	private Double lat;
	private Double lon;

	public TrackLocation() {
	}

	public Long getGpsTime() {
		return gpsTime;
	}

	public Double getLat() {
		return lat;
	}

	public Double getLon() {
		return lon;
	}
}
