/*
 * Request that applies one integer status to a list of ids at once, with a token. The list is
 * stored by reference as passed.
 */
package com.melterel.network.net.requestmodel;

import java.util.List;

public class UpdateUserMessageStatusReqModel extends BaseReqModel {

    private String token;
    private List<Long> list;
    private Integer status;

    public UpdateUserMessageStatusReqModel() {
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setList(List<Long> list) {
        this.list = list;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
