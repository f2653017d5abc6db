package com.pelvirio.zoop.lockscreen.events;

public class DragEvent {
    public final int viewMode;

    public DragEvent(int viewMode) {
        this.viewMode = viewMode;
    }

    public static final class ViewMode {
        public static final int DIMMED = 1;
        public static final int CLEAR = 2;
        public static final int ZOOP = 3;
        public static final int UNLOCK = 4;
        public static final int DRAG_STARTED = DIMMED;
        public static final int DRAG_ENDED = CLEAR;
        public static final int LEFT_MENU_SELECTED = ZOOP;
        public static final int RIGHT_MENU_SELECTED = UNLOCK;
    }
}
