package com.pelvirio.zoop.lockscreen.events;

/** The selected tag name. */
public class Label {
    public final String label;

    public Label(String label) {
        this.label = label;
    }
}
