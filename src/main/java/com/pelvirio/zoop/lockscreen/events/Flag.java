package com.pelvirio.zoop.lockscreen.events;

/** Auto swipe on or off. */
public class Flag {
    public final boolean flag;

    public Flag(boolean flag) {
        this.flag = flag;
    }
}
