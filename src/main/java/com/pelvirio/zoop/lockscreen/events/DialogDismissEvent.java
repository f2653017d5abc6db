package com.pelvirio.zoop.lockscreen.events;

public class DialogDismissEvent {
    public final String key;

    public DialogDismissEvent(String key) {
        this.key = key;
    }
}
