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
        /** the lock pager's names for the ad player's states (MezzoAdController.onProgress) */
        public static final int RELOAD = IDLE;
        /** MAN_PLAYER_AD_START: the ad plays, swiping as the served settings say */
        public static final int TEST_MEZZO = PLAYING;
        /** MAN_PLAYER_SKIP */
        public static final int RESUME_SWIPE = PAUSED;
        /** five seconds of the ad were watched */
        public static final int UNLOCK_SWIPE = TIME_MEASURED;
        /** the ad page was left */
        public static final int ENABLE_SWIPE = STOPPED;
        /** MAN_PLAYER_COMPLETE: the ad ended */
        public static final int NEXT_PAGE = AD_COMPLETED;
        public static final int SKIP_PAGE = ERROR;
    }
}
