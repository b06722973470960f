/*
 * Request to change one switch of a record: a token, the record id, a type choosing location or
 * track sharing (per the field note), and the new integer status.
 */
package com.melterel.network.net.requestmodel;

public class UpdateUserGroupDeviceInfoReqModel extends BaseReqModel {

    private String token;
    private Long id;
    private Integer type;//1位置共享 2轨迹共享
    private Integer status;

    public UpdateUserGroupDeviceInfoReqModel() {
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
