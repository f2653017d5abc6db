package com.pelvirio.zoop.lockscreen.events;

public class TextValue {
    public final String text;

    public TextValue(String text) {
        this.text = text;
    }
}
