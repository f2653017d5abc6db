package com.pelvirio.zoop.lockscreen.events;

import com.pelvirio.zoop.lockscreen.ad.admob.AdmobRewardListener;

public class ProviderAd {
    public final String key;
    public final AdmobRewardListener.Event provider;

    public ProviderAd(String key, AdmobRewardListener.Event provider) {
        this.key = key;
        this.provider = provider;
    }
}
