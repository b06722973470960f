package com.melterel.network.net.requestmodel;

public class RegisterReqModel extends BaseReqModel {

    private String phoneNumber;
    private String password;
    private String authCode;

    public RegisterReqModel() {
    }
}
