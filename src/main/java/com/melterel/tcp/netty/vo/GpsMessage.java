/*
 * Holds a location update: battery power, user type, a map string and a LocationBean. It formats
 * the location time for display.
 */
package com.melterel.tcp.netty.vo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GpsMessage extends BizMessage{
	private Integer power;//电池电量
	private Integer userType;//用户类型
	private String map;//地图
	private LocationBean loc;//位置data

	public GpsMessage(){}

	/**
	 * Leaves power and userType null until their setters are called.
	 */
	public GpsMessage(String msgId, String type, String sensorId, String map, LocationBean loc) {
		this.msgId = msgId;
		this.type = type;
		this.sensorId = sensorId;
		this.map = map;
		this.loc = loc;
	}

	public Integer getPower() {
		return power;
	}

	public void setPower(Integer power) {
		this.power = power;
	}

	public Integer getUserType() {
		return userType;
	}

	public void setUserType(Integer userType) {
		this.userType = userType;
	}

	public String getMap() {
		return map;
	}

	public void setMap(String map) {
		this.map = map;
	}

	public LocationBean getLoc() {
		return loc;
	}

	public void setLoc(LocationBean loc) {
		this.loc = loc;
	}

	/**
	 * Treats loc's time as seconds and multiplies by 1000 for Date, so 1 becomes 1000
	 * milliseconds. If loc or its time is null, the current time is shown instead. The two-digit
	 * year pattern is used.
	 */
	public String getFormatTime(){
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		String str = String.format("最后更新:%s", (loc != null && loc.getT() != null) ? sdf.format(new Date(loc.getT().longValue() * 1000L)) : sdf.format(new Date()));
		return str;
	}
}
