/*
 * Device request for one day's track. It adds a Long member id, an integer type and the day as a
 * yyyy-MM-dd string, each set through its own setter.
 */
package com.melterel.network.net.requestmodel;

public class GetTrackReqModel extends BaseDeviceReqModel {

    private Long memberId;
    private Integer type;
    private String gpsDate;//yyyy-MM-dd

    public GetTrackReqModel() {
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setGpsDate(String gpsDate) {
        this.gpsDate = gpsDate;
    }
}
