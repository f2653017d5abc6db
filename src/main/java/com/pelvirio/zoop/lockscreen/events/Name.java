package com.pelvirio.zoop.lockscreen.events;

/** A request key was loaded. */
public class Name {
    public final String requestKey;

    public Name(String requestKey) {
        this.requestKey = requestKey;
    }
}
