/*
 * Request carrying a token and one group id. It extends BaseReqModel rather than the device base,
 * so no device id is sent with it.
 */
package com.melterel.network.net.requestmodel;

public class GetUserGroupDeviceInfoReqModel extends BaseReqModel {

    private String token;
    private Long groupId;

    public GetUserGroupDeviceInfoReqModel() {
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }
}
