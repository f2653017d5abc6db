/*
 * Loads the event list by asking JsonService for the file lockscreen_event_list.json.
 */
package com.pelvirio.zoop.lockscreen.network.request;

import com.pelvirio.zoop.lockscreen.model.EventList;

public class EventListRequest extends JsonRequest<EventList> {

    public EventListRequest() {
        super(EventList.class);
    }

    @Override
    public EventList loadDataFromNetwork() throws Exception {
        return getService().getEventList("lockscreen_event_list.json");
    }

    @Override
    final String buildCacheKey() {
        // The flag is a constant false, so the key is always "EventListRequest_false". A different
        // value would start a separate cache entry.
        final boolean monthly = false;
        StringBuilder sb = new StringBuilder(100);
        sb.append(EventListRequest.class.getSimpleName());
        sb.append("_").append(monthly);

        return sb.toString();
    }
}
