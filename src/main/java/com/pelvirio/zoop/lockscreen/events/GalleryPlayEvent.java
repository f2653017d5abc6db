package com.pelvirio.zoop.lockscreen.events;

import com.pelvirio.zoop.lockscreen.model.Umzzal;

public class GalleryPlayEvent {
    public final int position;
    public final String key;
    public final int count;
    public final Umzzal umzzal;

    public GalleryPlayEvent(int position, String key, int count, Umzzal umzzal) {
        this.position = position;
        this.key = key;
        this.count = count;
        this.umzzal = umzzal;
    }
}
