/*
 * Device call request adding a phone number, which has no setter here.
 */
package com.melterel.network.net.requestmodel;

public class CallReqModel extends BaseDeviceReqModel {

    private String phoneNumber;

    public CallReqModel() {
    }
}
