/*
 * Group member search request with a token and one free-text parameter string, both set through
 * setters.
 */
package com.melterel.network.net.requestmodel;

public class QueryGroupMemberReqModel extends BaseReqModel {

    private String token;
    private String parameter;

    public QueryGroupMemberReqModel() {
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }
}
