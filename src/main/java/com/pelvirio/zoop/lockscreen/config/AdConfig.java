package com.pelvirio.zoop.lockscreen.config;

/** The ad networks' ids of the app (AdMob's public sample app id). */
public final class AdConfig {

    public static final String ADMOB_APP_ID = "ca-app-pub-3940256099942544~3347511713";
    public static final String UNITY_GAME_ID = "1000000";

    private AdConfig() {
    }
}
