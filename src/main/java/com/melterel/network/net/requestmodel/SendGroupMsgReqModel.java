/*
 * Message sent to a group: a token, the group id, a type code (text, image or voice, per the field
 * note), text content, a file string and a length in time. Unlike most request models, it has
 * getters for every field except content, so the sending code can read the token, group, type,
 * file and length back before it sends. Fields that are not set stay null.
 */
package com.melterel.network.net.requestmodel;

public class SendGroupMsgReqModel extends BaseReqModel {

    private String token;
    private Long groupId;
    private Integer type;//1文本 2图片 3语音
    private String content;
    private String file;
    private Integer lengthTime;

    public SendGroupMsgReqModel() {
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public Integer getLengthTime() {
        return lengthTime;
    }

    public void setLengthTime(Integer lengthTime) {
        this.lengthTime = lengthTime;
    }
}
