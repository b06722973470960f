/*
 * Request with a token and an integer interval. It extends BaseReqModel, so unlike
 * SetUploadIntervalReqModel it sends no device id.
 */
package com.melterel.network.net.requestmodel;

public class SetLocationIntervalReqModel extends BaseReqModel {

    private String token;
    private Integer interval;

    public SetLocationIntervalReqModel() {
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setInterval(Integer interval) {
        this.interval = interval;
    }
}
