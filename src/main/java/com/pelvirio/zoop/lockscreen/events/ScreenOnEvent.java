package com.pelvirio.zoop.lockscreen.events;

public class ScreenOnEvent {
}
