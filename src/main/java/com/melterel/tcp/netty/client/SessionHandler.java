/*
 * Last handler in the client pipeline: it passes each decoded text line to ProtocolDecoder, reacts
 * to idle events and keeps Client's login flag in step with the link. On activation it clears the
 * login flag and posts ConnectedMessage. A successful login response read by ProtocolDecoder later
 * sets the flag. Heartbeats go out on writer-idle only after login. The link is closed on
 * reader-idle, on writer-idle without login, on a failed heartbeat write, when inactive, and on an
 * exception.
 */
package com.melterel.tcp.netty.client;

import com.melterel.tcp.netty.cmd.HBCmd;
import com.melterel.tcp.netty.codc.ProtocolDecoder;
import com.melterel.tcp.netty.util.L;
import com.melterel.tcp.netty.vo.ConnectedMessage;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleStateEvent;

import org.greenrobot.eventbus.EventBus;

public class SessionHandler extends SimpleChannelInboundHandler {

    /**
     * Client's initializer makes a new SessionHandler for every channel, so each connection gets
     * its own decoder.
     */
    private ProtocolDecoder decoder;

    public SessionHandler() {
        decoder = new ProtocolDecoder();
    }


    @Override
    protected void channelRead0(final ChannelHandlerContext ctx, Object msg) throws Exception {
        if (msg instanceof String) {
            L.e("receive:" + msg);
            decoder.decode(ctx, (String) msg);
        } else {
            // Anything that is not a String goes on to the next inbound handler.
            ctx.fireChannelRead(msg);
        }
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            L.e("state = " + ((IdleStateEvent) evt).state());
            switch (e.state()) {
                case READER_IDLE://长时间没有收到服务器应答关闭链路
                    L.e("长时间没有收到服务器应答关闭链路");
                    // Closing ends the wait in Client.doConnect, which then schedules the
                    // reconnect.
                    ctx.channel().close();
                    break;
                // Fires after 60 seconds without a write, given the argument order used in Client.
                case WRITER_IDLE://心跳
                    if (Client.isIsLogin()) {//如果已经登陆 发心跳
                        sendMsg(ctx, HBCmd.buildCmd());
                    } else {
                        L.e("未登陆关闭链路");
                        ctx.channel().close();
                    }
                    break;
                case ALL_IDLE:
                    break;
                default:
                    break;
            }
        } else {
            super.userEventTriggered(ctx, evt);
        }
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        Client.setLogin(false);
        EventBus.getDefault().post(new ConnectedMessage());
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        L.e("channelInactive");
        Client.setLogin(false);
        //如果服务器关闭，或网络原因断线 等 关闭此链路
        ctx.close();
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // The superclass call passes the exception on down the pipeline before the login flag is
        // cleared and the link closed.
        super.exceptionCaught(ctx, cause);
        L.e("exceptionCaught");
        Client.setLogin(false);

        //如果服务器关闭，或网络原因断线 等 关闭此链路
        ctx.close();
    }

    /**
     * A failed write closes the link, which leads Client to reconnect.
     */
    private void sendMsg(final ChannelHandlerContext ctx, final String msg) {

        ctx.channel().writeAndFlush(msg).addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                if (future.isSuccess()) {
                    L.e("send mag:" + msg.toString() + " success");
                } else {
                    L.e("send mag:" + msg.toString() + " fail");
                    ctx.close();
                }
            }
        });
    }
}
