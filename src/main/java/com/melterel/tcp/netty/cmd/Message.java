/*
 * Base of client commands, holding the type and message id that Gson writes into a command's JSON.
 */
package com.melterel.tcp.netty.cmd;

/**
 * 客户端指令 {"type":"...","msgId":"..."}
 */

public class Message {

    private String type;
    private String msgId;

    public Message() {
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
