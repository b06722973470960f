/*
 * Add-device request that carries only the fields it inherits from BaseDeviceReqModel.
 */
package com.melterel.network.net.requestmodel;

public class AddDeviceReqModel extends BaseDeviceReqModel {

    public AddDeviceReqModel() {
    }
}
