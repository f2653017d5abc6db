package com.pelvirio.zoop.lockscreen.events;

/** A request key was loaded. */
public class RequestKeyEvent {
    public final String requestKey;

    public RequestKeyEvent(String requestKey) {
        this.requestKey = requestKey;
    }
}
