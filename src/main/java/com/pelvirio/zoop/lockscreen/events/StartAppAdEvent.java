package com.pelvirio.zoop.lockscreen.events;

import com.pelvirio.zoop.lockscreen.ad.startapp.StartAppAdListener;

public class StartAppAdEvent {
    public final String key;
    public final StartAppAdListener.Event ad;

    public StartAppAdEvent(String key, StartAppAdListener.Event ad) {
        this.key = key;
        this.ad = ad;
    }
}
