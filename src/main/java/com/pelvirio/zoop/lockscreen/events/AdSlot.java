package com.pelvirio.zoop.lockscreen.events;

import com.pelvirio.zoop.lockscreen.ad.admob.AdmobAdListener;

public class AdSlot {
    public final String key;
    public final AdmobAdListener.Event event;

    public AdSlot(String key, AdmobAdListener.Event event) {
        this.key = key;
        this.event = event;
    }
}
