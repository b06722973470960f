/*
 * Request carrying only a token beyond the BaseReqModel fields, set through setToken.
 */
package com.melterel.network.net.requestmodel;

public class GetDeviceListReqModel extends BaseReqModel {

    private String token;

    public GetDeviceListReqModel() {
    }

    public void setToken(String token) {
        this.token = token;
    }
}
