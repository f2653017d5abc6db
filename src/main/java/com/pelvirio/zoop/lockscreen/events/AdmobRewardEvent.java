package com.pelvirio.zoop.lockscreen.events;

import com.pelvirio.zoop.lockscreen.ad.admob.AdmobRewardListener;

public class AdmobRewardEvent {
    public final String key;
    public final AdmobRewardListener.Event ad;

    public AdmobRewardEvent(String key, AdmobRewardListener.Event ad) {
        this.key = key;
        this.ad = ad;
    }
}
