/*
 * Reset command request with only the inherited device fields.
 */
package com.melterel.network.net.requestmodel;

public class ResetReqModel extends BaseDeviceReqModel {

    public ResetReqModel() {
    }
}
