/*
 * Device request with start and end dates as strings that bound a range. Nothing here checks their
 * format or their order, so both are up to the caller.
 */
package com.melterel.network.net.requestmodel;

public class GetDeviceTempReqModel extends BaseDeviceReqModel {

    private String startDate;
    private String endDate;

    public GetDeviceTempReqModel() {
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
