/*
 * Request body carrying a shutdown time string on top of the fields inherited from
 * BaseDeviceReqModel.
 */
package com.melterel.network.net.requestmodel;

/**
 * send bootoff to device model
 */
public class SetBootOffReqModel extends BaseDeviceReqModel {
    private String bootOffTime;// 关机时间

    public String getBootOffTime() {
        return bootOffTime;
    }

    public void setBootOffTime(String bootOffTime) {
        this.bootOffTime = bootOffTime;
    }
}
