package com.pelvirio.zoop.lockscreen.events;

public class LockActionEvent {
    public final String zoneId;
    public final int action;
    public final boolean flag;

    public LockActionEvent(String zoneId, int action, boolean flag) {
        this.zoneId = zoneId;
        this.action = action;
        this.flag = flag;
    }

    public static final class LockAction {
        public static final int ERROR = 1;
        public static final int STARTED = 2;
        public static final int PLAYING = 3;
        public static final int PAUSED = 4;
        public static final int STOPPED = 5;
        public static final int AD_COMPLETED = 6;
        public static final int TIME_MEASURED = 7;
        public static final int CLICKED = 8;
        public static final int IDLE = 9;
        public static final int RELOAD = 10;
        public static final int TEST_MEZZO = 11;
        public static final int RESUME_SWIPE = 12;
        public static final int UNLOCK_SWIPE = 13;
        public static final int ENABLE_SWIPE = 14;
        public static final int NEXT_PAGE = 15;
        public static final int SKIP_PAGE = 16;
    }
}
