/*
 * Close command request with only the inherited device fields.
 */
package com.melterel.network.net.requestmodel;

public class CloseReqModel extends BaseDeviceReqModel {

    public CloseReqModel() {
    }
}
