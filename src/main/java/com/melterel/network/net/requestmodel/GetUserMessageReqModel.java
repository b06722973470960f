/*
 * Paged request with a token, a message type, and page number and size. The type is a String,
 * matching UserMessage.type, so callers pass text such as "1" rather than an int.
 */
package com.melterel.network.net.requestmodel;

public class GetUserMessageReqModel extends BaseReqModel {

    private String token;
    private String msgType;//1系统消息 2告警消息
    private Integer pageNo;
    private Integer pageSize;

    public GetUserMessageReqModel() {
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
