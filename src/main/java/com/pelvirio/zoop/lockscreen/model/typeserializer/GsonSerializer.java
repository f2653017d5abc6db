/*
 * Lets ActiveAndroid store objects of one class in a column as JSON text. serialize turns an
 * object into a Gson JSON string, and deserialize parses such a string back into the class given
 * to the constructor. Subclasses fix that class by passing it to this constructor.
 */
package com.pelvirio.zoop.lockscreen.model.typeserializer;

import com.activeandroid.serializer.TypeSerializer;
import com.google.gson.Gson;

public class GsonSerializer<T> extends TypeSerializer {

    @SuppressWarnings("unused")
    private static final String TAG = GsonSerializer.class.getSimpleName();

    /**
     * Target class for parsing, also reported as the deserialized type.
     */
    private final Class<T> mClazz;

    public GsonSerializer(Class<T> clazz) {
        this.mClazz = clazz;
    }

    @Override
    public Class<?> getDeserializedType() {
        return mClazz;
    }

    @Override
    public Class<?> getSerializedType() {
        // Values are persisted as strings, matching what serialize returns.
        return String.class;
    }

    @Override
    public Object serialize(Object data) {
        // Null maps to null in both directions, so an empty column stays empty.
        if (data == null)
            return null;

        Gson gson = new Gson();
        String json = gson.toJson(data);
        StringBuilder sb = new StringBuilder();
        sb.append("serialize(), mClazz : ").append(mClazz.getSimpleName()).append(", json : ").append(json).toString();
        return json;
    }

    @Override
    public Object deserialize(Object data) {
        if (data == null)
            return null;

        // The cast relies on the stored value being a String, as getSerializedType declares.
        String json = (String) data;
        Gson gson = new Gson();
        Object deserialiseObject = gson.fromJson(json, mClazz);
        StringBuilder sb = new StringBuilder();
        sb.append("deserialize(), mClass : ").append(mClazz.getSimpleName()).append(", json : ").append(json).toString();
        return deserialiseObject;
    }
}
