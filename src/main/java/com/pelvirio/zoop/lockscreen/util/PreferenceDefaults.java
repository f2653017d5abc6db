package com.pelvirio.zoop.lockscreen.util;

public final class PreferenceDefaults {

    public static final boolean PATTERN_VISIBLE = true;
}
