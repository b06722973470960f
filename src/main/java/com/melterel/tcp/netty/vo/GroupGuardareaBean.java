/*
 * Holds one group's geofence as read-only data: id, owning group, title, centre longitude and
 * latitude, address, radius and status, read through getters only. All fields are boxed, so any
 * field that was never set reads back as null.
 */
package com.melterel.tcp.netty.vo;

/**
 * 围栏
 */
public class GroupGuardareaBean {

	private Long id;
	private Long groupId;
	private String title;
	private Double lon;
	private Double lat;
	private String address;
	private Float radius;//半径(米)
	private Integer status;

	public GroupGuardareaBean() {
	}

	public Long getId() {
		return id;
	}

	public Long getGroupId() {
		return groupId;
	}

	public String getTitle() {
		return title;
	}

	public Double getLon() {
		return lon;
	}

	public Double getLat() {
		return lat;
	}

	public String getAddress() {
		return address;
	}

	public Float getRadius() {
		return radius;
	}

	public Integer getStatus() {
		return status;
	}
}
