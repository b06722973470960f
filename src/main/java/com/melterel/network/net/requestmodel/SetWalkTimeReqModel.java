/*
 * Request body carrying a walk time string on top of the fields inherited from BaseDeviceReqModel.
 */
package com.melterel.network.net.requestmodel;

public class SetWalkTimeReqModel extends BaseDeviceReqModel{
    private String walkTime;
    public SetWalkTimeReqModel(){}

    /**
     * The argument order matches SetSilenceTimeReqModel: the base fields first, then walkTime.
     */
    public SetWalkTimeReqModel(String imei, String userId, String token, String i18n, String walkTime) {
        super(imei, userId, token, i18n);
        this.walkTime = walkTime;
    }

    public String getWalkTime() {
        return walkTime;
    }

    public void setWalkTime(String walkTime) {
        this.walkTime = walkTime;
    }
}
