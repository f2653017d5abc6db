package com.pelvirio.zoop.lockscreen.events;

import com.pelvirio.zoop.lockscreen.model.Umzzal;

public class PositionedUmzzal {
    public final int position;
    public final int count;
    public final Umzzal umzzal;

    public PositionedUmzzal(int position, int count, Umzzal umzzal) {
        this.position = position;
        this.count = count;
        this.umzzal = umzzal;
    }
}
