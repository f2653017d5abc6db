// Stand-in for ActiveAndroid's TypeSerializer, written for this project from its callers; not the library's code.
package com.activeandroid.serializer;

/** Converts a field type the database cannot hold to one it can (String, numbers, boolean, byte[]). */
public abstract class TypeSerializer {
    public abstract Class<?> getDeserializedType();

    public abstract Class<?> getSerializedType();

    public abstract Object serialize(Object data);

    public abstract Object deserialize(Object data);
}
