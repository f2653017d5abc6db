/*
 * Converts a GlobalId to and from the Gson JSON form {"$oid": "..."}. Writing emits that one
 * string field, and reading copies the "$oid" value into a freshly created GlobalId.
 */
package com.pelvirio.zoop.lockscreen.model.typeadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pelvirio.zoop.lockscreen.model.GlobalId;

import java.io.IOException;

public class GlobalIdTypeAdapter extends TypeAdapter<GlobalId> {

    @Override
    public void write(JsonWriter out, GlobalId value) throws IOException {
        out.beginObject();
        // Writes the id as the only member, so the output is always a one-field object.
        out.name("$oid").value(value.get$oid());
        out.endObject();
    }

    @Override
    public GlobalId read(JsonReader in) throws IOException {
        // Fields start as a new GlobalId has them, so input without "$oid" returns that unchanged
        // object.
        GlobalId globalId = new GlobalId();
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            switch (name) {
                case "$oid": {
                    globalId.set$oid(in.nextString());
                    break;
                }
            }
        }
        in.endObject();
        return globalId;
    }
}
