package com.pelvirio.zoop.lockscreen.events;

/** Whether the events menu shows its badge. */
public class Toggle {
    public final boolean enabled;

    public Toggle(boolean enabled) {
        this.enabled = enabled;
    }
}
