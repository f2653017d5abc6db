package com.pelvirio.zoop.lockscreen.events;

import com.pelvirio.zoop.lockscreen.model.Tag;
import com.pelvirio.zoop.lockscreen.model.Umzzal;
import com.pelvirio.zoop.lockscreen.service.UmzzalService;

/** The result of an UmzzalService action. */
public class UmzzalServiceEvent {
    public final UmzzalService.UmzzalAction action;
    public final Umzzal umzzal;
    public final Tag tag;
    public final boolean success;

    public UmzzalServiceEvent(UmzzalService.UmzzalAction action, Umzzal umzzal, Tag tag, boolean success) {
        this.action = action;
        this.umzzal = umzzal;
        this.tag = tag;
        this.success = success;
    }
}
