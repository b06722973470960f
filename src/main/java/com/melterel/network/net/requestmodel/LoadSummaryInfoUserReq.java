/*
 * Request carrying only a token, which has no setter.
 */
package com.melterel.network.net.requestmodel;

public class LoadSummaryInfoUserReq extends BaseReqModel {

    private String token;

    public LoadSummaryInfoUserReq() {
    }
}
