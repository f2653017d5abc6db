package com.pelvirio.zoop.lockscreen.events;

public class VolumeToggleVisibilityEvent {
    public int visibility = android.view.View.VISIBLE;
}
