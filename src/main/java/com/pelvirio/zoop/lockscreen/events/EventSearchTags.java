package com.pelvirio.zoop.lockscreen.events;

import java.util.ArrayList;

public class EventSearchTags {
    public final ArrayList<String> tagList;

    public EventSearchTags(ArrayList<String> tagList) {
        this.tagList = tagList;
    }
}
