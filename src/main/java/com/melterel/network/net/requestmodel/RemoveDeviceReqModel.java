/*
 * Device removal request built in one step from a device id and a token.
 */
package com.melterel.network.net.requestmodel;

public class RemoveDeviceReqModel extends BaseDeviceReqModel {

    public RemoveDeviceReqModel(String deviceId, String token) {
        setDeviceId(deviceId);
        setToken(token);
    }
}
