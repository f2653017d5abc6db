package com.pelvirio.zoop.lockscreen.events;

/** Whether the events menu shows its badge. */
public class EventUpdatedEvent {
    public final boolean updated;

    public EventUpdatedEvent(boolean updated) {
        this.updated = updated;
    }
}
