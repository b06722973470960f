/*
 * Request carrying only a token beyond the BaseReqModel fields.
 */
package com.melterel.network.net.requestmodel;

public class GetGroupListReqModel extends BaseReqModel {

    private String token;

    public GetGroupListReqModel() {
    }

    public void setToken(String token) {
        this.token = token;
    }
}
