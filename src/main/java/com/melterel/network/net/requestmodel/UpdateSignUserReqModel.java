/*
 * Request with a token and a user description string, both set through setters and sent without
 * device fields.
 */
package com.melterel.network.net.requestmodel;

public class UpdateSignUserReqModel extends BaseReqModel {

    private String token;
    private String userDescription;

    public UpdateSignUserReqModel() {
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserDescription(String userDescription) {
        this.userDescription = userDescription;
    }
}
