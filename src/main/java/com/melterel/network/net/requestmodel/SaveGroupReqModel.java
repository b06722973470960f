/*
 * Request to save a group by id and name, with a token. groupId is boxed, so it stays null when it
 * is not set.
 */
package com.melterel.network.net.requestmodel;

public class SaveGroupReqModel extends BaseReqModel {

    private String token;
    private Long groupId;
    private String groupName;

    public SaveGroupReqModel() {
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
