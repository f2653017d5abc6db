package com.pelvirio.zoop.lockscreen.events;

import com.pelvirio.zoop.lockscreen.ad.unity.UnityAdsForwarder;

/** A Unity Ads state change; skipped is true when the video was skipped. */
public class UnityAdsStateEvent {
    public final String key;
    public final UnityAdsForwarder.UnityAdsEvent ad;
    public final String rewardItemKey;
    public final boolean skipped;

    public UnityAdsStateEvent(String key, UnityAdsForwarder.UnityAdsEvent ad, String rewardItemKey, boolean skipped) {
        this.key = key;
        this.ad = ad;
        this.rewardItemKey = rewardItemKey;
        this.skipped = skipped;
    }
}
