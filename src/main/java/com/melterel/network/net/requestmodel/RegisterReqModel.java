/*
 * Registration request with a phone number, a password and an auth code, all plain strings set
 * through setters. It extends BaseReqModel directly and adds no token.
 */
package com.melterel.network.net.requestmodel;

public class RegisterReqModel extends BaseReqModel {

    private String phoneNumber;
    private String password;
    private String authCode;

    public RegisterReqModel() {
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
