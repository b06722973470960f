/*
 * Device video-call request adding one integer type to the common device fields.
 */
package com.melterel.network.net.requestmodel;

public class CallDeviceVideoReq extends BaseDeviceReqModel {

    private Integer type;

    public CallDeviceVideoReq() {
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
