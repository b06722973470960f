/*
 * Position report that the phone fills field by field through setters. The constructor sets type
 * to "userloc", and type has no setter. Only latitude, longitude and city can be read back; the
 * other fields can only be written. Boxed fields that are never set stay null.
 */
package com.melterel.tcp.netty.vo;

/**
 * 手机位置上报 {"type":"userloc",...}
 */
public class UserGpsMessage {

	private String type;
	/**
	 * userId is a Long here, while LoginCmd sends the user id as a String.
	 */
	private Long userId;
	private Double latitude;
	private Double longitude;
	private String city;
	private String address;
	private Float accuracy;//精度(米)
	private Long time;//定位时间(秒)
	private Integer power;//电量

	public UserGpsMessage() {
		this.type = "userloc";
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAccuracy(Float accuracy) {
		this.accuracy = accuracy;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public void setPower(Integer power) {
		this.power = power;
	}
}
