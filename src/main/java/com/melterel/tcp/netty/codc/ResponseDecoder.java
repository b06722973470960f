/*
 * Declares a Netty ByteToMessageDecoder for server responses; decode neither reads from the input
 * nor adds to the output list, and log writes an object's text through L.i.
 */
package com.melterel.tcp.netty.codc;

import com.melterel.tcp.netty.util.L;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

/**
 * 服务端返回数据 解码
 */

public class ResponseDecoder extends ByteToMessageDecoder {

    public static int BASE_LENGTH = 50;

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {

    }

    private void log(Object msg) {
        L.i(msg.toString());
    }
}
