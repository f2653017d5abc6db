package com.pelvirio.zoop.lockscreen.events;

import com.pelvirio.zoop.lockscreen.view.lock.FragmentTabHost;

public class TabSelection {
    public final int type;
    public final FragmentTabHost.TabInfo tabInfo;

    public TabSelection(int type, FragmentTabHost.TabInfo tabInfo) {
        this.type = type;
        this.tabInfo = tabInfo;
    }

    public static final class Type {
        public static final int TAB_CHANGED = 1;
    }
}
