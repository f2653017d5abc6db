package com.pelvirio.zoop.lockscreen.events;

/** The volume toggle: ON (sound on) or OFF. */
public class VolumeEvent {
    public final int value;

    public VolumeEvent(int value) {
        this.value = value;
    }

    public static final class Type {
        public static final int ON = 1;
        public static final int OFF = 2;
    }
}
