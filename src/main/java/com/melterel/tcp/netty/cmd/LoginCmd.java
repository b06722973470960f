/*
 * Builds the JSON login command: the type "login", a message id taken from Client.getSno() as
 * text, and the given user id.
 */
package com.melterel.tcp.netty.cmd;

import com.google.gson.Gson;
import com.melterel.tcp.netty.client.Client;

/**
 * 登录包 {"type":"login","msgId":"1","userId":"1"}
 */

public class LoginCmd extends Message {

    private String userId;

    public LoginCmd() {
        super();
        setType("login");
    }

    public static String buildCmd(String userId) {
        LoginCmd loginCmd = new LoginCmd();
        loginCmd.setMsgId(Client.getSno() + "");
        loginCmd.userId = userId;
        // Gson also writes the private fields inherited from Message, so type and msgId appear
        // beside userId.
        return new Gson().toJson(loginCmd);
    }
}
