package com.melterel.yswatches.video.JCWrapper.JCEvent;

/**
 * The result of the call client's login. errorCode is the client's reason, 0 on success.
 */
public class LoginResultEvent extends JCEvent {

    public boolean success;
    public int errorCode;

    public LoginResultEvent(boolean success, int errorCode) {
        super(EventType.LOGIN);
        this.success = success;
        this.errorCode = errorCode;
    }
}
