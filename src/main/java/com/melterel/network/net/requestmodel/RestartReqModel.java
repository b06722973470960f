/*
 * Restart command request with only the inherited device fields.
 */
package com.melterel.network.net.requestmodel;

public class RestartReqModel extends BaseDeviceReqModel {

    public RestartReqModel() {
    }
}
