/*
 * Login request with a phone number and a password, both held as plain strings and set through
 * setters.
 */
package com.melterel.network.net.requestmodel;

public class LoginReqModel extends BaseReqModel {

    private String phoneNumber;
    private String password;

    public LoginReqModel() {
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
