package com.melterel.yswatches.video.JCWrapper.JCEvent;

/**
 * Video-call events posted on EventBus by CallManager. LOGIN is always posted as a
 * LoginResultEvent; the call events carry nothing more, and their items are read through
 * CallItemHelper.
 */
public class JCEvent {

    public enum EventType {
        LOGIN,
        CALL_ADD,
        CALL_UPDATE,
        CALL_REMOVE
    }

    private EventType eventType;

    public JCEvent(EventType eventType) {
        this.eventType = eventType;
    }

    public EventType getEventType() {
        return eventType;
    }
}
