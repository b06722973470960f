/*
 * Turns each text line from SessionHandler into a typed object chosen by its type field. The line
 * is read once with JSONObject to get the type and then parsed again in full by Gson into the
 * matching class. The result is posted on the default EventBus for subscribers, except a login
 * response, which only updates Client's login flag. A parse error, a missing type or an unknown
 * type posts nothing; errors are logged and swallowed, so the channel stays open.
 */
package com.melterel.tcp.netty.codc;

import com.google.gson.Gson;
import com.melterel.tcp.netty.client.Client;
import com.melterel.tcp.netty.util.L;
import com.melterel.tcp.netty.vo.ElectricMessage;
import com.melterel.tcp.netty.vo.GetPositionMessage;
import com.melterel.tcp.netty.vo.GpsMessage;
import com.melterel.tcp.netty.vo.GroupMessageBean;
import com.melterel.tcp.netty.vo.LocationShareSettingMessage;
import com.melterel.tcp.netty.vo.LoginResp;
import com.melterel.tcp.netty.vo.OnlineStatus;
import com.melterel.tcp.netty.vo.RemoteImageMessage;
import com.melterel.tcp.netty.vo.SettingResponseMessage;
import com.melterel.tcp.netty.vo.TalkMessage;
import com.melterel.tcp.netty.vo.UserMessageBean;

import io.netty.channel.ChannelHandlerContext;

import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 服务端返回数据 解码
 */

public class ProtocolDecoder {

    public ProtocolDecoder() {
    }

    public void decode(ChannelHandlerContext ctx, String msg) throws UnsupportedEncodingException {
        try {
            JSONObject jMsg = new JSONObject(msg);
            // getString throws when type is absent, which sends control to the catch below.
            String type = jMsg.getString("type");
            // Only this comparison is case-sensitive; every other type ignores case, e.g. both LOC
            // and loc yield a GpsMessage.
            if ("login-resp".equals(type)) {
                LoginResp resp = new Gson().fromJson(msg, LoginResp.class);
                // Only an error value of 0 sets the flag; any other value leaves it false from
                // channelActive, and nothing is posted for this type either way.
                if (resp.getError() == 0) {
                    Client.setLogin(true);
                }
            } else if ("loc".equalsIgnoreCase(type)) {
                GpsMessage gpsMessage = new Gson().fromJson(msg, GpsMessage.class);
                EventBus.getDefault().post(gpsMessage);
            } else if ("electric".equalsIgnoreCase(type)) {
                ElectricMessage electricMessage = new Gson().fromJson(msg, ElectricMessage.class);
                EventBus.getDefault().post(electricMessage);
            } else if ("setting-response".equalsIgnoreCase(type)) {
                SettingResponseMessage settingResponseMessage = new Gson().fromJson(msg, SettingResponseMessage.class);
                EventBus.getDefault().post(settingResponseMessage);
            } else if ("2".equalsIgnoreCase(type) || "1".equalsIgnoreCase(type)) {
                UserMessageBean messageBean = new Gson().fromJson(msg, UserMessageBean.class);
                EventBus.getDefault().post(messageBean);
            } else if ("chat".equalsIgnoreCase(type)) {
                GroupMessageBean messageBean = new Gson().fromJson(msg, GroupMessageBean.class);
                EventBus.getDefault().post(messageBean);
            } else if ("position".equalsIgnoreCase(type)) {
                GetPositionMessage positionMessage = new Gson().fromJson(msg, GetPositionMessage.class);
                EventBus.getDefault().post(positionMessage);
            } else if ("share".equalsIgnoreCase(type)) {
                LocationShareSettingMessage positionMessage = new Gson().fromJson(msg, LocationShareSettingMessage.class);
                EventBus.getDefault().post(positionMessage);
            } else if ("app-img".equalsIgnoreCase(type)) {
                RemoteImageMessage remoteImageMessage = new Gson().fromJson(msg, RemoteImageMessage.class);
                EventBus.getDefault().post(remoteImageMessage);
            } else if ("status".equalsIgnoreCase(type)) {
                OnlineStatus onlineStatus = new Gson().fromJson(msg, OnlineStatus.class);
                EventBus.getDefault().post(onlineStatus);
            } else if ("talk".equalsIgnoreCase(type)) {
                TalkMessage msg1 = new Gson().fromJson(msg, TalkMessage.class);
                EventBus.getDefault().post(msg1);
            }
        } catch (Exception e) {
            // Every exception, Gson and JSON failures included, is caught here, so none leaves
            // this method.
            L.e("data parse error:" + e.getMessage());
        }
    }

}
