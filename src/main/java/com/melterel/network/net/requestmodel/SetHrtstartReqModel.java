/*
 * Device request adding one integer number, set through setNumber.
 */
package com.melterel.network.net.requestmodel;

public class SetHrtstartReqModel extends BaseDeviceReqModel {

    private Integer number;

    public SetHrtstartReqModel() {
    }

    public void setNumber(Integer number) {
        this.number = number;
    }
}
