/*
 * Immutable event holding one connection flag, which the constructor sets and nothing changes
 * afterwards.
 */
package com.melterel.yswatches.event;

/**
 * 网络连接状态变化事件
 */
public class SwitchState {

    private final boolean enabled;

    public SwitchState(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * true 表示网络已连接
     */
    public boolean isEnabled() {
        return enabled;
    }
}
