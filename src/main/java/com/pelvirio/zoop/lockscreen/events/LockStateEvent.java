package com.pelvirio.zoop.lockscreen.events;

/** Rewards changed: a reward was added, or rewards expired. */
public class LockStateEvent {
    public final int code;

    public LockStateEvent(int code) {
        this.code = code;
    }

    public static final class Type {
        public static final int REWARD_ADDED = 1;
        public static final int REWARDS_EXPIRED = 2;
    }
}
