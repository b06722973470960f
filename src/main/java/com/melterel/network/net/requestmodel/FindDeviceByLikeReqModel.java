/*
 * Device search request adding one free-text parameter, which has no setter.
 */
package com.melterel.network.net.requestmodel;

public class FindDeviceByLikeReqModel extends BaseDeviceReqModel {

    private String parameter;

    public FindDeviceByLikeReqModel() {
    }
}
