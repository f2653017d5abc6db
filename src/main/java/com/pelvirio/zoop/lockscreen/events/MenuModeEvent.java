package com.pelvirio.zoop.lockscreen.events;

import com.pelvirio.zoop.lockscreen.model.Umzzal;

public class MenuModeEvent {
    public final int type;
    public final Umzzal umzzal;

    public MenuModeEvent(int type, Umzzal umzzal) {
        this.type = type;
        this.umzzal = umzzal;
    }

    public static final class Type {
        public static final int EDIT = 1;
        public static final int NORMAL = 2;
        public static final int ADD = 3;
        public static final int REMOVE = 4;
        public static final int DELETE_SELECTED = 5;
    }
}
