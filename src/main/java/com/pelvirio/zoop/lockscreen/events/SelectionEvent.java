package com.pelvirio.zoop.lockscreen.events;

public class SelectionEvent {
    public final SelectionEventType type;

    public SelectionEvent(SelectionEventType type) {
        this.type = type;
    }

    public enum SelectionEventType {
        INCREASE, DECREASE, CLEAR;

        public static final SelectionEventType SELECT = INCREASE;
        public static final SelectionEventType UNSELECT = DECREASE;
        public static final SelectionEventType DELETE = CLEAR;
    }
}
