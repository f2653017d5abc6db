package com.pelvirio.zoop.lockscreen.events;

/** The landing URL of a clicked ad. */
public class AdClickEvent {
    public final String url;

    public AdClickEvent(String url) {
        this.url = url;
    }
}
