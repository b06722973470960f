/*
 * Request with a token and a single record id, where UpdateUserMessageStatusReqModel takes a list
 * of ids.
 */
package com.melterel.network.net.requestmodel;

public class UpdateGroupMsgUserStatusReqModel extends BaseReqModel {

    private String token;
    private Long id;

    public UpdateGroupMsgUserStatusReqModel() {
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
