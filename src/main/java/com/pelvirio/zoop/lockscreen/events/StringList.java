package com.pelvirio.zoop.lockscreen.events;

import java.util.ArrayList;

public class StringList {
    public final ArrayList<String> items;

    public StringList(ArrayList<String> items) {
        this.items = items;
    }
}
