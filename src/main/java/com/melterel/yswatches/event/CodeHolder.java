package com.melterel.yswatches.event;

/**
 * Posted on EventBus when the user's location interval (minutes) has changed, so the location
 * updates restart with it.
 */
public class CodeHolder {

    private int interval;

    public CodeHolder(int interval) {
        this.interval = interval;
    }
}
