package com.melterel.yswatches.event;

/**
 * Group and message list changes, posted on EventBus. eventType: 1 a group's members were
 * reloaded after a group system message, 2 the device list changed, 3 the group list changed,
 * 4 the SOS list changed, 5 the system message list changed, 6 the unread chat state changed.
 * Type 1 also carries the message's subtype and target id.
 */
public class GroupEventType {

    private int eventType;
    private String subType;
    /** The member the group message was about. */
    private String targetId;

    public GroupEventType(int eventType) {
        this.eventType = eventType;
    }

    public GroupEventType(int eventType, String subType, String targetId) {
        this.eventType = eventType;
        this.subType = subType;
        this.targetId = targetId;
    }

    public int getEventType() {
        return eventType;
    }

    /**
     * The target id of a type 1 event, null for the others.
     */
    public String getGroupName() {
        return targetId;
    }
}
