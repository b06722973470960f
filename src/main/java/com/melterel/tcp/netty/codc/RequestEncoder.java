/*
 * Declares a Netty MessageToByteEncoder for outgoing client data; its encode body writes no bytes
 * to the output buffer.
 */
package com.melterel.tcp.netty.codc;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

/**
 * 客户端发送数据编码
 */

public class RequestEncoder extends MessageToByteEncoder {

    public RequestEncoder() {
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, Object msg, ByteBuf out) throws Exception {

    }

}
