package com.pelvirio.zoop.lockscreen.events;

/** The volume toggle: CHECKED (sound on) or UNCHECKED. */
public class Choice {
    public final int value;

    public Choice(int value) {
        this.value = value;
    }

    public static final class State {
        public static final int CHECKED = 1;
        public static final int UNCHECKED = 2;
    }

    public static final class Type {
        public static final int FIRST = 1;
        public static final int SECOND = 2;
    }

    public static final class Mode {
        public static final int FIRST = 1;
        public static final int SECOND = 2;
    }
}
