/*
 * Paged request over a set of groups: a token, a list of group ids, and a page number and page
 * size. The list is stored by reference as passed, so later changes to it show up in the request.
 */
package com.melterel.network.net.requestmodel;

import java.util.List;

public class GetGroupMsgUserListReqModel extends BaseReqModel {

    private String token;
    private List<Long> list;//群组ID
    private Integer pageNo;
    private Integer pageSize;

    public GetGroupMsgUserListReqModel() {
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setList(List<Long> list) {
        this.list = list;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
