/*
 * Request with a token and an integer version code; neither field has a setter.
 */
package com.melterel.network.net.requestmodel;

public class GetLastAppUpgradeReqModel extends BaseReqModel {

    private String token;
    private Integer versionCode;

    public GetLastAppUpgradeReqModel() {
    }
}
