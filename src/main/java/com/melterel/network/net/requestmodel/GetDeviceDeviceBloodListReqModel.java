/*
 * Device request adding a single day, as a yyyy-MM-dd string, to the common device fields; for
 * example, 2000-01-31.
 */
package com.melterel.network.net.requestmodel;

public class GetDeviceDeviceBloodListReqModel extends BaseDeviceReqModel {

    private String dateTime;//yyyy-MM-dd

    public GetDeviceDeviceBloodListReqModel() {
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
