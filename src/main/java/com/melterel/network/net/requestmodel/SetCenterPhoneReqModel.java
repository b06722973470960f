/*
 * Device request adding a single phone number string, set through setPhoneNumber.
 */
package com.melterel.network.net.requestmodel;

public class SetCenterPhoneReqModel extends BaseDeviceReqModel {

    private String phoneNumber;//中心号码

    public SetCenterPhoneReqModel() {
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
