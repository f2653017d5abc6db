package com.pelvirio.zoop.lockscreen.events;

import android.net.Uri;

/** A scanned media file. */
public class UriEntry {
    public final Uri uri;
    public final String name;

    public UriEntry(Uri uri, String name) {
        this.uri = uri;
        this.name = name;
    }
}
