/*
 * Device request that adds one day, written as a yyyy-MM-dd string, through setDateTime. Its shape
 * is the same as GetDeviceDeviceBloodListReqModel.
 */
package com.melterel.network.net.requestmodel;

public class GetDeviceDeviceHeartRateListReqModel extends BaseDeviceReqModel {

    private String dateTime;//yyyy-MM-dd

    public GetDeviceDeviceHeartRateListReqModel() {
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
