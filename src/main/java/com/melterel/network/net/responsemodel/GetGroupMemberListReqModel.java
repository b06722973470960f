/*
 * Request for a group's members, extending BaseReqModel with a token, a QR-code string and a group
 * id. Although it sits in the responsemodel package, it is built like the request models, with
 * setters only.
 */
package com.melterel.network.net.responsemodel;

import com.melterel.network.net.requestmodel.BaseReqModel;

public class GetGroupMemberListReqModel extends BaseReqModel {

    private String token;
    private String melterelQrCode;
    private Long groupId;

    public GetGroupMemberListReqModel() {
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setMelterelQrCode(String melterelQrCode) {
        this.melterelQrCode = melterelQrCode;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }
}
