package com.melterel.yswatches.event;

/**
 * Posted on EventBus when the device list has changed, so screens showing devices reload them.
 */
public class ModelBase {
}
