package com.pelvirio.zoop.lockscreen.events;

/** Auto swipe on or off. */
public class AutoSwipeEvent {
    public final boolean enabled;

    public AutoSwipeEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
