package com.pelvirio.zoop.lockscreen.events;

/** Auto swipe tick. */
public class AutoSwipeTickEvent {
}
