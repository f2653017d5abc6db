package com.pelvirio.zoop.lockscreen.events;

/** Rewards changed: FIRST a reward was added, SECOND rewards expired. */
public class Code {
    public final int code;

    public Code(int code) {
        this.code = code;
    }

    public static final class Order {
        public static final int FIRST = 1;
        public static final int SECOND = 2;
    }
}
