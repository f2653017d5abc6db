package com.pelvirio.zoop.lockscreen.events;

/** Back pressed on the lock screen. */
public class BackPressedEvent {
}
