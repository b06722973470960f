/*
 * Device request adding a type code (device or user, per the field note) and a QR-code string. It
 * sends that value as a String, while UserGroup keeps it as a Long.
 */
package com.melterel.network.net.requestmodel;

public class GetPositionReqModel extends BaseDeviceReqModel {

    private Integer type;//1设备 2用户
    private String melterelQrCode;

    public GetPositionReqModel() {
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setMelterelQrCode(String melterelQrCode) {
        this.melterelQrCode = melterelQrCode;
    }
}
