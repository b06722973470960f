/*
 * Device request that updates a nickname, a phone number and a description in one call. Each field
 * has its own setter, and any field that is not set stays null.
 */
package com.melterel.network.net.requestmodel;

public class UpdateDeviceInfoReqModel extends BaseDeviceReqModel {

    private String deviceNickName;
    private String devicePhoneNumber;
    private String deviceDescription;

    public UpdateDeviceInfoReqModel() {
    }

    public void setDeviceNickName(String deviceNickName) {
        this.deviceNickName = deviceNickName;
    }

    public void setDevicePhoneNumber(String devicePhoneNumber) {
        this.devicePhoneNumber = devicePhoneNumber;
    }

    public void setDeviceDescription(String deviceDescription) {
        this.deviceDescription = deviceDescription;
    }
}
