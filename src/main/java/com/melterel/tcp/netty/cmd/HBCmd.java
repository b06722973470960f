/*
 * Builds the heartbeat command as a JSON string of type hb, with a fresh id from Client.getSno
 * turned into text.
 */
package com.melterel.tcp.netty.cmd;

import com.google.gson.Gson;
import com.melterel.tcp.netty.client.Client;

/**
 * 心跳包 {"type":"hb","msgId":"1"}
 */

public class HBCmd extends Message {

    public HBCmd() {
        super();
        setType("hb");
    }

    public static String buildCmd() {
        HBCmd hbCmd = new HBCmd();
        hbCmd.setMsgId(Client.getSno() + "");
        return new Gson().toJson(hbCmd);
    }
}
