package com.pelvirio.zoop.lockscreen.events;

/** The simple layout setting changed. */
public class Setting {
    public final boolean enabled;

    public Setting(boolean enabled) {
        this.enabled = enabled;
    }
}
