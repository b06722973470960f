/*
 * Device request carrying only a nickname, a narrower form of UpdateDeviceInfoReqModel.
 */
package com.melterel.network.net.requestmodel;

public class UpdateNickNameDeviceReqModel extends BaseDeviceReqModel {

    private String deviceNickName;

    public UpdateNickNameDeviceReqModel() {
    }

    public void setDeviceNickName(String deviceNickName) {
        this.deviceNickName = deviceNickName;
    }
}
