package com.pelvirio.zoop.lockscreen.events;

public class Labeled {
    public final String title;
    public final String subtitle;
    public final int count;

    public Labeled(String title, String subtitle, int count) {
        this.title = title;
        this.subtitle = subtitle;
        this.count = count;
    }

    public static final class Sort {
        public static final int FIRST = 1;
        public static final int SECOND = 2;
        public static final int PLAY = FIRST;
    }
}
