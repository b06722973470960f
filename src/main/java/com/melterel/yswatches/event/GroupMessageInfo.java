/*
 * Immutable event that pairs a downloaded GroupMessage with its download type; only the type can
 * be read back, because the message has no getter.
 */
package com.melterel.yswatches.event;

import com.melterel.network.entity.GroupMessage;

/**
 * 语音消息下载完成事件
 */
public class GroupMessageInfo {

    private final GroupMessage message;

    /**
     * 下载类型：1 用户点击后下载(下载完即播放)，2 收到消息时预先下载
     */
    private final int type;

    public GroupMessageInfo(GroupMessage message, int type) {
        this.message = message;
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
