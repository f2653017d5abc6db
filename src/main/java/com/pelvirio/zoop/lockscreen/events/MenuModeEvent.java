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

    public static final class MenuModeEventType {
        public static final int EDIT = Type.EDIT;
        public static final int EDIT_MODE = Type.EDIT;
        public static final int NORMAL = Type.NORMAL;
        public static final int NORMAL_MODE = Type.NORMAL;
        public static final int ITEM_CHECKED = Type.ADD;
        public static final int ITEM_UNCHECKED = Type.REMOVE;
        public static final int EDIT_DONE = Type.DELETE_SELECTED;
    }
}
