/*
 * Device request with a sleep-time string that has no setter.
 */
package com.melterel.network.net.requestmodel;

public class SetSleepTimeReqModel extends BaseDeviceReqModel {

    private String sleepTime;

    public SetSleepTimeReqModel() {
    }
}
