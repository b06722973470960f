/*
 * Request to remove a member from a group: a token, the group id, a member id, a QR-code string
 * and an integer type. The member id is a String here, while GetTrackReqModel takes a Long
 * memberId, so callers convert between the two.
 */
package com.melterel.network.net.requestmodel;

public class RemoveGroupMemberReqModel extends BaseReqModel {

    private String token;
    private Long groupId;
    private String memberId;
    private String melterelQrCode;
    private Integer type;

    public RemoveGroupMemberReqModel() {
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMelterelQrCode(String melterelQrCode) {
        this.melterelQrCode = melterelQrCode;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
