/*
 * Describes one fence area of a group: a token, the area id, the group id, a title, an address,
 * the centre latitude and longitude, a radius and a status. Every field is boxed, so any field
 * that is not set stays null. The radius is a Float, while the coordinates are Doubles.
 */
package com.melterel.network.net.requestmodel;

public class GroupGuardareaReqModel extends BaseReqModel {

    private String token;
    private Long id;
    private Long groupId;
    private String title;
    private String address;
    private Double lat;
    private Double lon;
    private Float radius;
    private Integer status;//0删除

    public GroupGuardareaReqModel() {
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public void setRadius(Float radius) {
        this.radius = radius;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
