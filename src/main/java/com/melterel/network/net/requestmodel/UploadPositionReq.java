/*
 * Request body for reporting a position: user id, token, longitude, latitude, address and error
 * radius, all as strings, plus performType and i18n inherited from BaseReqModel.
 */
package com.melterel.network.net.requestmodel;

public class UploadPositionReq extends BaseReqModel {
    /**
     * BaseLocatorReq holds its user id as a Long, but this model keeps it as a String.
     */
    private String userId;//用户id
    private String token;//token
    /**
     * Three fields are spelled "loaction" while latitude is spelled "location", and each getter
     * and setter repeats that spelling, so callers must use the names as they stand.
     */
    private String loactionLongitude;// 经度
    private String locationLatitude; // 纬度
    private String loactionAddress;//地址
    private String loactionRadius;//误差

    /**
     * This is the only constructor, so all six values must be supplied; i18n stays unset and
     * performType stays "APP".
     */
    public UploadPositionReq(String userId, String token, String loactionLongitude, String locationLatitude, String loactionAddress, String loactionRadius) {
        this.userId = userId;
        this.token = token;
        this.loactionLongitude = loactionLongitude;
        this.locationLatitude = locationLatitude;
        this.loactionAddress = loactionAddress;
        this.loactionRadius = loactionRadius;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLoactionLongitude() {
        return loactionLongitude;
    }

    public void setLoactionLongitude(String loactionLongitude) {
        this.loactionLongitude = loactionLongitude;
    }

    public String getLocationLatitude() {
        return locationLatitude;
    }

    public void setLocationLatitude(String locationLatitude) {
        this.locationLatitude = locationLatitude;
    }

    public String getLoactionAddress() {
        return loactionAddress;
    }

    public void setLoactionAddress(String loactionAddress) {
        this.loactionAddress = loactionAddress;
    }

    public String getLoactionRadius() {
        return loactionRadius;
    }

    public void setLoactionRadius(String loactionRadius) {
        this.loactionRadius = loactionRadius;
    }
}
