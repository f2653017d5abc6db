package com.pelvirio.zoop.lockscreen.util;

/** Lock-screen gallery layout, stored as its ordinal in pref "umzzalLayoutType" (0 = NORMAL). */
public enum LayoutMode {
    NORMAL, FULLSCREEN
}
