/*
 * Request body carrying a main and a secondary SOS phone number on top of the fields inherited
 * from BaseDeviceReqModel.
 */
package com.melterel.network.net.requestmodel;

public class SetSOSPhoneReqModel extends BaseDeviceReqModel {

    private String sosNumber;  // sos主号码
    private String sosNumber2; // sos辅号码

    public SetSOSPhoneReqModel(){}

    /**
     * Here i18n is the last parameter, after both numbers, while the sibling models take i18n
     * before their own value; callers passing arguments by position must follow this order.
     */
    public SetSOSPhoneReqModel(String imei, String userId, String token, String sosNumber, String sosNumber2, String i18n) {
        super(imei, userId, token, i18n);
        this.sosNumber = sosNumber;
        this.sosNumber2 = sosNumber2;
    }

    public String getSosNumber() {
        return sosNumber;
    }

    public void setSosNumber(String sosNumber) {
        this.sosNumber = sosNumber;
    }

    public String getSosNumber2() {
        return sosNumber2;
    }

    public void setSosNumber2(String sosNumber2) {
        this.sosNumber2 = sosNumber2;
    }
}
