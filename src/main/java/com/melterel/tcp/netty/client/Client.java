/*
 * Keeps one process-wide TCP connection to the server and reconnects after every close until stop
 * is called. getInstance builds the single instance lazily, and its constructor creates the event
 * loop, a one-thread scheduler and a Bootstrap whose pipeline splits lines, turns them into
 * strings and hands them to SessionHandler. start runs doConnect on a new thread. doConnect blocks
 * until the channel closes, then resets the login state and schedules itself again. The static
 * channel, login flag, auth key and sequence counter are shared with SessionHandler,
 * ProtocolDecoder and the command builders, and send writes through the current channel.
 */
package com.melterel.tcp.netty.client;

import android.text.TextUtils;

import com.melterel.tcp.app.BaseApp;
import com.melterel.tcp.netty.util.L;
import com.melterel.tcp.netty.vo.CloseMessage;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.LineEncoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.handler.timeout.IdleStateHandler;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 单例模式，双重校验锁定
 */

public class Client {

    /**
     * Resolved address cached across reconnects; it is filled from BaseApp.getServerHost only
     * while empty, so a new lookup happens only after an empty result.
     */
    public static String BASE_IP;
    public static final String SERVER_IP = "tcp.server.example";
    public static final int SERVER_PORT = 8765;

    //连接次数
    public int connect_time = 0;

    private static Client INSTANCE;
    /**
     * Static so the static send can reach it; after a drop it still points at the closed channel
     * until the next attempt replaces it.
     */
    private static Channel channel;
    private static byte[] sAuthKey = null;
    private static boolean isLogin = false;
    /**
     * Advanced before use by getSno, so the first id handed out is 2.
     */
    private static int sno = 1;
    NioEventLoopGroup workGroup;
    Bootstrap bootstrap;
    /**
     * Written by start and stop on the caller's thread and read by doConnect on the connect and
     * scheduler threads, hence volatile.
     */
    private volatile boolean isStop = false;
    ScheduledExecutorService executor;
    public static final int RECONNECT_SECONDS = 10; //重连时间
    public static final int READ_TIMEOUT_SECONDS = 120; //读的超时时间（第一次心跳和第一次发消息之间的最大时间）
    public static final int BOTH_TIMEOUT_SECONDS = 60; //是否发送心跳或者数据的间隔时间 （最大）
    public static final int WRITE_TIMEOUT_SECONDS = 60; //写的超时时间 （第一次发送消息到发送下一次信息最大的时间）

    public static final String APP_KEY = "0000000000000000";
    public static final byte[] INIT_KEY = "YOUR_INIT_KEY".getBytes();

    private Client() {

        // Two event-loop threads per processor, e.g. 4 cores give 8 threads.
        workGroup = new NioEventLoopGroup(Runtime.getRuntime().availableProcessors() * 2);// 初始化一个 work group
        // The reconnect task runs doConnect, which holds this single thread for the whole life of
        // the connection it opens.
        executor = Executors.newScheduledThreadPool(1);// 初始化一个重连的定时任务
        bootstrap = new Bootstrap();

        initBootstrap();
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static Client getInstance() {
        if (INSTANCE == null) {
            synchronized (Client.class) {
                if (INSTANCE == null)
                    INSTANCE = new Client();
            }
        }
        return INSTANCE;
    }

    /**
     * A fresh thread is needed because doConnect blocks until the channel closes; calling this
     * while a channel is active changes nothing, since doConnect returns early.
     */
    public synchronized void start() {
        isStop = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                doConnect(SERVER_IP, SERVER_PORT);
            }
        }).start();
    }

    private void initBootstrap() {

        bootstrap.group(workGroup)
                .channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) throws Exception {
                        ChannelPipeline pipeline = ch.pipeline();

                        // The arguments are reader, writer and all-idle seconds, so 120 is the
                        // read timeout, BOTH_TIMEOUT_SECONDS (60) fills the writer slot that
                        // triggers heartbeats, and WRITE_TIMEOUT_SECONDS fills the all-idle slot,
                        // which SessionHandler ignores.
                        pipeline.addLast(new IdleStateHandler(READ_TIMEOUT_SECONDS, BOTH_TIMEOUT_SECONDS, WRITE_TIMEOUT_SECONDS));
                        // Frames hold at most 1024 bytes with the line ending stripped; the last
                        // flag makes a longer line fail at once instead of after the end of the
                        // line.
                        pipeline.addLast(new LineBasedFrameDecoder(1024, true, true));// 以换行符为分隔符解码
                        pipeline.addLast(new StringDecoder());// 解码字符串
                        pipeline.addLast(new StringEncoder());// 编码字符串
                        // Outbound messages pass the handlers from last to first, so LineEncoder
                        // turns a string into bytes with a line separator, and StringEncoder then
                        // passes those bytes through.
                        pipeline.addLast(new LineEncoder());
                        pipeline.addLast(new SessionHandler());
                    }
                });

        bootstrap.option(ChannelOption.SO_RCVBUF, 1024);
        bootstrap.option(ChannelOption.TCP_NODELAY, true);
        bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
    }

    /**
     * The flag is set before closing, so the finally block in doConnect, which runs once the close
     * completes, schedules no further attempt.
     */
    public void stop() {
        isStop = true;
        if (channel != null && channel.isActive()) {
            channel.close();
        }
        if (channel != null) {
            L.e("========stop========= " + channel.isActive());
        }

    }

    /**
     * The early return comes before the try, so it posts no CloseMessage and schedules nothing.
     * Every other outcome (failed connect, exception or normal close) runs the finally block,
     * which posts CloseMessage, clears the auth key and login flag and, unless stopped, retries
     * with the same ip and port after RECONNECT_SECONDS (10 s).
     */
    protected void doConnect(final String ip, final int port) {
        if (isStop || (channel != null && channel.isActive())) {
            return;
        }
        try {

            if (TextUtils.isEmpty(BASE_IP)) {
                BASE_IP = BaseApp.baseApp.getServerHost();
            }

            // 未解析到IP时直接使用传入的地址
            String host = TextUtils.isEmpty(BASE_IP) ? ip : BASE_IP;
            ChannelFuture future = bootstrap.connect(new InetSocketAddress(host, port));
            // Held before the connection completes: the login that follows ConnectedMessage is
            // sent through this field.
            channel = future.channel();

            // Post-increment logs the count before it grows, so the first attempt prints 0.
            L.e("connect_time:" + connect_time++);
            // sync rethrows a failed connect, which goes to the catch block and then to the retry
            // in finally.
            channel = future.sync().channel();

            printServerInformation();
            // Blocks until the channel closes; only then does finally schedule the reconnect.
            channel.closeFuture().sync();
        } catch (Exception e) {
            L.e("do connect err:" + e.getMessage());
        } finally {
            EventBus.getDefault().post(new CloseMessage());
            sAuthKey = null;
            isLogin = false;
            if (!isStop) {
                executor.schedule(new Runnable() {
                    @Override
                    public void run() {
                        doConnect(ip, port);
                    }
                }, RECONNECT_SECONDS, TimeUnit.SECONDS);
            }
        }
    }

    /**
     * With no active channel the message is dropped without notice; otherwise it runs through the
     * pipeline encoders, so a String goes out as one line.
     */
    public static synchronized void send(final Object msg) {

        if (channel != null && channel.isActive()) {


            channel.writeAndFlush(msg).addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) throws Exception {
                    if (future.isSuccess()) {
                        L.i("msg send success !!!");
                    } else {
                        L.e("msg send fail !!!");
                    }
                }
            });

        }
    }

    private void printServerInformation() {
        L.e("=====================================");
        L.e("client connect ip:" + SERVER_IP);
        L.e("client connect port:" + SERVER_PORT);
        L.e("client start");
        L.e("=====================================");
    }

    public static synchronized boolean isIsLogin() {
        return isLogin;
    }

    public static synchronized void setLogin(boolean isLogin) {
        Client.isLogin = isLogin;
    }

    /**
     * Uses the platform default charset; doConnect clears the key on every disconnect.
     */
    public static void setAuthKey(String key) {
        sAuthKey = key.getBytes();
    }

    public static byte[] getAuthKey() {
        return sAuthKey;
    }

    /**
     * Increments before returning and wraps when the value reaches 9999, e.g. 9998 becomes 9999,
     * is reset and 1 is returned, so ids run 2 to 9998, then 1, 2 and onward.
     */
    public static int getSno() {
        sno += 1;
        if (sno == 9999) {
            sno = 1;
        }
        return sno;
    }

}
