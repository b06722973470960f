/*
 * Device request that carries only the inherited device fields.
 */
package com.melterel.network.net.requestmodel;

public class GetStepsStatisticReqModel extends BaseDeviceReqModel {

    public GetStepsStatisticReqModel() {
    }
}
