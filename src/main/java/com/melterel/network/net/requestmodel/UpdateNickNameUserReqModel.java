/*
 * Request with a token and a new user nickname, both set through setters and sent without device
 * fields.
 */
package com.melterel.network.net.requestmodel;

public class UpdateNickNameUserReqModel extends BaseReqModel {

    private String token;
    private String nickName;

    public UpdateNickNameUserReqModel() {
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
