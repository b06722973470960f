/*
 * Request body carrying a DeviceReming object along with the fields inherited from
 * BaseDeviceReqModel.
 */
package com.melterel.network.net.requestmodel;

import com.melterel.network.entity.DeviceReming;

public class SetRemingReqModel extends BaseDeviceReqModel {
    private DeviceReming reming;

    /**
     * The no-argument constructor leaves reming null until setReming is called.
     */
    public SetRemingReqModel(){}

    public SetRemingReqModel(String imei, String userId, String token, String i18n, DeviceReming reming) {
        super(imei, userId, token, i18n);
        this.reming = reming;
    }

    public DeviceReming getReming() {
        return reming;
    }

    public void setReming(DeviceReming reming) {
        this.reming = reming;
    }
}
