package com.pelvirio.zoop.lockscreen.events;

import com.pelvirio.zoop.lockscreen.model.Tag;
import com.pelvirio.zoop.lockscreen.model.Umzzal;
import com.pelvirio.zoop.lockscreen.service.UmzzalService;

/** The result of an UmzzalService action. */
public class UmzzalEntry {
    public final UmzzalService.UmzzalAction service;
    public final Umzzal umzzal;
    public final Tag tag;
    public final boolean enabled;

    public UmzzalEntry(UmzzalService.UmzzalAction service, Umzzal umzzal, Tag tag, boolean enabled) {
        this.service = service;
        this.umzzal = umzzal;
        this.tag = tag;
        this.enabled = enabled;
    }
}
