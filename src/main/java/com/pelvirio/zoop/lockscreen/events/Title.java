package com.pelvirio.zoop.lockscreen.events;

/** The landing URL of a clicked ad. */
public class Title {
    public final String url;

    public Title(String url) {
        this.url = url;
    }
}
