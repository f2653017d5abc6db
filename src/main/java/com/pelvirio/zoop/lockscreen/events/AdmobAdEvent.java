package com.pelvirio.zoop.lockscreen.events;

import com.pelvirio.zoop.lockscreen.ad.admob.AdmobAdListener;

public class AdmobAdEvent {
    public final String key;
    public final AdmobAdListener.Event event;

    public AdmobAdEvent(String key, AdmobAdListener.Event event) {
        this.key = key;
        this.event = event;
    }
}
