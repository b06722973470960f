/*
 * Read-only position record with getters only; all fields are boxed, so any field that was never
 * set reads back as null.
 */
package com.melterel.tcp.netty.vo;

/**
 * 位置
 */
public class LocationBean {

	private Double lon;
	private Double lat;
	private Long t;//定位时间(秒)
	private String address;
	private Integer gps;//定位类型

	public LocationBean() {
	}

	public Double getLon() {
		return lon;
	}

	public Double getLat() {
		return lat;
	}

	public Long getT() {
		return t;
	}

	public String getAddress() {
		return address;
	}

	public Integer getGps() {
		return gps;
	}
}
