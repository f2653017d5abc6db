package com.pelvirio.zoop.lockscreen.events;

import com.pelvirio.zoop.lockscreen.view.lock.FragmentTabHost;

public class TabSelection {
    public final int index;
    public final FragmentTabHost.TabInfo tabInfo;

    public TabSelection(int index, FragmentTabHost.TabInfo tabInfo) {
        this.index = index;
        this.tabInfo = tabInfo;
    }

    public static final class Kind {
        public static final int ONE = 1;
    }
}
