/*
 * Device request with a pwd string that has no setter.
 */
package com.melterel.network.net.requestmodel;

public class SetPwdControlReqModel extends BaseDeviceReqModel {

    private String pwd;

    public SetPwdControlReqModel() {
    }
}
