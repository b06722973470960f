/*
 * Request for a security code sent to a phone number. Both values can be set only through the
 * two-argument constructor, since no setters exist.
 */
package com.melterel.network.net.requestmodel;

public class GetSecurityCodeReqModel extends BaseReqModel {

    private String phoneNumber;
    private Integer type;//1注册 2找回密码

    public GetSecurityCodeReqModel() {
    }

    public GetSecurityCodeReqModel(String phoneNumber, Integer type) {
        this.phoneNumber = phoneNumber;
        this.type = type;
    }
}
