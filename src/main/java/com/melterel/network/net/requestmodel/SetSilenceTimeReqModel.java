/*
 * Request body carrying a silence time period string on top of the fields inherited from
 * BaseDeviceReqModel.
 */
package com.melterel.network.net.requestmodel;

/**
 * send silence time to device model
 */
public class SetSilenceTimeReqModel extends BaseDeviceReqModel{

    private String silenceTime;// 静音时间段

    public SetSilenceTimeReqModel(){}

    /**
     * The first four arguments go to BaseDeviceReqModel in the order imei, userId, token, i18n,
     * and the silence period comes last.
     */
    public SetSilenceTimeReqModel(String imei, String userId, String token, String i18n, String silenceTime) {
        super(imei, userId, token, i18n);
        this.silenceTime = silenceTime;
    }

    public String getSilenceTime() {
        return silenceTime;
    }

    public void setSilenceTime(String silenceTime) {
        this.silenceTime = silenceTime;
    }
}
