package com.pelvirio.zoop.lockscreen.events;

/** The simple layout setting changed. */
public class SimpleLayoutEvent {
    public final boolean enabled;

    public SimpleLayoutEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
