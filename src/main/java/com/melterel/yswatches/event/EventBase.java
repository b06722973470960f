package com.melterel.yswatches.event;

/**
 * Posted on EventBus when the home screen comes back to the front, so the selected device's
 * position can be refreshed.
 */
public class EventBase {
}
