package com.pelvirio.zoop.lockscreen.events;

/** The selected tag name. */
public class SelectedTagEvent {
    public final String tag;

    public SelectedTagEvent(String tag) {
        this.tag = tag;
    }
}
