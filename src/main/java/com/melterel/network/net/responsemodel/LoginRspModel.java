/*
 * Login result: the token, the user's info, two UserMessage lists, the user's groups as UserGroup
 * records, the device info list, and both a single Group and a Group list. Only getters exist, so
 * the fields are filled from outside the class. Any field that is not filled stays null, so
 * callers should check each list before iterating it.
 */
package com.melterel.network.net.responsemodel;

import com.melterel.network.entity.DeviceInfo;
import com.melterel.network.entity.Group;
import com.melterel.network.entity.UserGroup;
import com.melterel.network.entity.UserInfo;
import com.melterel.network.entity.UserMessage;
import java.util.List;

public class LoginRspModel {

    private String token;
    private UserInfo userInfo;
    private List<UserMessage> userMessageList;
    /**
     * Same element type as userMessageList but kept as a separate list; an empty or null value
     * here says nothing about the other list.
     */
    private List<UserMessage> warnUserMessageList;
    private List<UserGroup> groupList;
    private List<DeviceInfo> deviceInfoList;
    private Group group;
    private List<Group> groups;

    public LoginRspModel() {
    }

    public String getToken() {
        return token;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public List<UserMessage> getUserMessageList() {
        return userMessageList;
    }

    public List<UserMessage> getWarnUserMessageList() {
        return warnUserMessageList;
    }

    public List<UserGroup> getGroupList() {
        return groupList;
    }

    public List<DeviceInfo> getDeviceInfoList() {
        return deviceInfoList;
    }

    public Group getGroup() {
        return group;
    }

    public List<Group> getGroups() {
        return groups;
    }
}
