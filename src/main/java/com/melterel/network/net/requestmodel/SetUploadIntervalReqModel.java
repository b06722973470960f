/*
 * Device request adding an upload interval in seconds; for example, 60 means one upload per
 * minute.
 */
package com.melterel.network.net.requestmodel;

public class SetUploadIntervalReqModel extends BaseDeviceReqModel {

    private Integer interval;//上传间隔(秒)

    public SetUploadIntervalReqModel() {
    }

    public void setInterval(Integer interval) {
        this.interval = interval;
    }
}
