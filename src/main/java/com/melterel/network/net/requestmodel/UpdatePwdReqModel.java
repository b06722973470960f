/*
 * Request with a token and the old and new password strings. It carries no auth code, unlike
 * RetakePasswordUserReqModel.
 */
package com.melterel.network.net.requestmodel;

public class UpdatePwdReqModel extends BaseReqModel {

    private String token;
    private String oldPwd;
    private String newPwd;

    public UpdatePwdReqModel() {
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setOldPwd(String oldPwd) {
        this.oldPwd = oldPwd;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }
}
