/*
 * Request holding one phone number to check; the field has no setter.
 */
package com.melterel.network.net.requestmodel;

public class CheckPhoneReqModel extends BaseReqModel {

    private String phoneNumber;

    public CheckPhoneReqModel() {
    }
}
