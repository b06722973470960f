/*
 * Serializable group geofence record: id, groupId, title, centre lon/lat, address, radius and
 * status. All fields are boxed and start null, so check each one before unboxing.
 */
package com.melterel.network.entity;

import java.io.Serializable;

/**
 * 群组围栏
 */
public class GroupGuardarea implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long groupId;
	private String title;
	private Double lon;
	private Double lat;
	private String address;
	/**
	 * A Float keeps about seven significant digits, which holds a radius such as 500.5 exactly.
	 */
	private Float radius;//半径(米)
	private Integer status;

	public GroupGuardarea() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getGroupId() {
		return groupId;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Double getLon() {
		return lon;
	}

	public void setLon(Double lon) {
		this.lon = lon;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Float getRadius() {
		return radius;
	}

	public void setRadius(Float radius) {
		this.radius = radius;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
