/*
 * Device request adding one integer type code, set through setType.
 */
package com.melterel.network.net.requestmodel;

public class GetPhoneBookReqModel extends BaseDeviceReqModel {

    private Integer type;

    public GetPhoneBookReqModel() {
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
