/*
 * Logout request carrying only a token, which only the one-argument constructor can set.
 */
package com.melterel.network.net.requestmodel;

public class LogoutReqModel extends BaseReqModel {

    private String token;

    public LogoutReqModel() {
    }

    public LogoutReqModel(String token) {
        this.token = token;
    }
}
