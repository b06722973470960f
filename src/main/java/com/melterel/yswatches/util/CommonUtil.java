/*
 * Small helpers: null checks, mobile number validation, and conversion of a pushed group chat
 * message into the local GroupMessage type.
 */
package com.melterel.yswatches.util;

import com.melterel.network.entity.GroupMessage;
import com.melterel.tcp.netty.vo.GroupMessageBean;

import java.util.regex.Pattern;

/**
 * 通用工具
 */
public class CommonUtil {

    /**
     * 手机号：1 开头的 11 位数字
     */
    private static final Pattern PHONE_NUMBER_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }

    public static boolean isPhoneNumber(String phoneNumber) {
        // The second digit must be 3 to 9. For example, "13812345678" matches, while "12012345678"
        // fails on its second digit. A null input returns false instead of throwing.
        return phoneNumber != null && PHONE_NUMBER_PATTERN.matcher(phoneNumber).matches();
    }

    /**
     * 推送的群聊消息转为本地群聊消息
     */
    public static GroupMessage toGroupMessage(GroupMessageBean bean) {
        // Each field is copied one by one. bean must not be null, and a new field on either type
        // has to be added here by hand, or it is dropped silently.
        GroupMessage message = new GroupMessage();
        message.setId(bean.getId());
        message.setMsgId(bean.getMsgId());
        message.setGroupId(bean.getGroupId());
        message.setFromUserid(bean.getFromUserid());
        message.setFromNickName(bean.getFromNickName());
        message.setFromHeadUrl(bean.getFromHeadUrl());
        message.setToUserid(bean.getToUserid());
        message.setToUserNickName(bean.getToUserNickName());
        message.setToUserHeadUrl(bean.getToUserHeadUrl());
        message.setContent(bean.getContent());
        message.setMsgType(bean.getMsgType());
        message.setLengthTime(bean.getLengthTime());
        message.setCrtTime(bean.getCrtTime());
        message.setStatus(bean.getStatus());
        message.setTag(bean.getTag());
        message.setMebmberType(bean.getMebmberType());
        return message;
    }
}
