package com.pelvirio.zoop.lockscreen.events;

import com.pelvirio.zoop.lockscreen.ad.unity.UnityAdsForwarder;

/** A Unity Ads state change; flag is true when the video was skipped. */
public class AdRequest2 {
    public final String key;
    public final UnityAdsForwarder.UnityAdsEvent ad;
    public final String rewardItemKey;
    public final boolean flag;

    public AdRequest2(String key, UnityAdsForwarder.UnityAdsEvent ad, String rewardItemKey, boolean flag) {
        this.key = key;
        this.ad = ad;
        this.rewardItemKey = rewardItemKey;
        this.flag = flag;
    }
}
