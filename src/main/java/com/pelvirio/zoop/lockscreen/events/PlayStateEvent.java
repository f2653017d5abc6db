package com.pelvirio.zoop.lockscreen.events;

/** A player started (PLAY) or stopped (STOP). */
public class PlayStateEvent {
    public final String playerTag;
    public final String key;
    public final int state;

    public PlayStateEvent(String playerTag, String key, int state) {
        this.playerTag = playerTag;
        this.key = key;
        this.state = state;
    }

    public static final class State {
        public static final int PLAY = 1;
        public static final int STOP = 2;
    }
}
