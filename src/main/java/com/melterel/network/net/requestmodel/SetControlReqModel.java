/*
 * Device request adding one integer status switch to the common device fields.
 */
package com.melterel.network.net.requestmodel;

public class SetControlReqModel extends BaseDeviceReqModel {

    private Integer status;//0关 1开

    public SetControlReqModel() {
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
