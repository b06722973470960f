/*
 * Request carrying only a token, which has no setter.
 */
package com.melterel.network.net.requestmodel;

public class LoadInfoUserReqModel extends BaseReqModel {

    private String token;

    public LoadInfoUserReqModel() {
    }
}
