package com.pelvirio.zoop.lockscreen.events;

public class DefaultSize {
    public int visibility = android.view.View.VISIBLE;
}
