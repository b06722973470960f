/*
 * Password recovery request with a phone number, an auth code and a new password, all strings. It
 * extends BaseReqModel directly and adds no token, so it works without a login.
 */
package com.melterel.network.net.requestmodel;

public class RetakePasswordUserReqModel extends BaseReqModel {

    private String phoneNumber;
    private String authCode;
    private String password;

    public RetakePasswordUserReqModel() {
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
