package com.pelvirio.zoop.lockscreen.events;

public class FinishEvent {
    public final int action;

    public FinishEvent(int action) {
        this.action = action;
    }

    public static final class FinishAction {
        public static final int UNLOCK = 1;
        public static final int CLOSE = 2;
        /** a call comes in or goes out: the lock screen closes */
        public static final int RINGING = CLOSE;
        public static final int OFFHOOK = CLOSE;
        public static final int INCOMING_CALL_ENDED = 3;
        public static final int CALL_ENDED = 4;
        public static final int MISSED_CALL = 5;
    }
}
