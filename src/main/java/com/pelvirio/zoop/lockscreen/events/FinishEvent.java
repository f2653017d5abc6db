package com.pelvirio.zoop.lockscreen.events;

public class FinishEvent {
    public final int action;

    public FinishEvent(int action) {
        this.action = action;
    }

    public static final class FinishAction {
        public static final int UNLOCK = 1;
        public static final int CLOSE = 2;
        public static final int RINGING = 3;
        public static final int OFFHOOK = 4;
        public static final int INCOMING_CALL_ENDED = 5;
        public static final int CALL_ENDED = 6;
        public static final int MISSED_CALL = 7;
    }
}
