// Stand-in for ActiveAndroid, written for this project from its callers; not the library's code.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.serializer.TypeSerializer;

import java.util.HashMap;
import java.util.Map;

public final class ActiveAndroid {
    static volatile SQLiteDatabase db;
    static final Map<Class<?>, TypeSerializer> serializers = new HashMap<>();

    private ActiveAndroid() {}

    /**
     * Opens the app's "Application.db" (reopened when the app's data directory changed, as between tests).
     * Each TypeSerializer class given is instantiated (no-arg constructor) and registered for its deserialized
     * type; each Model class given gets its table (tables of unlisted models are created on first use).
     * Serializers must be registered before a model that needs them is first used.
     */
    public static synchronized void initialize(Context context, Class<?>... classes) {
        String path = context.getDatabasePath("Application.db").getPath();
        if (db == null || !db.isOpen() || !db.getPath().equals(path)) { // a new app instance (e.g. the next test)
            if (db != null && db.isOpen()) db.close();
            db = context.openOrCreateDatabase("Application.db", Context.MODE_PRIVATE, null);
            Model.forgetTables();
        }
        for (Class<?> c : classes) {
            if (!TypeSerializer.class.isAssignableFrom(c)) continue;
            try {
                TypeSerializer s = (TypeSerializer) c.getDeclaredConstructor().newInstance();
                serializers.put(s.getDeserializedType(), s);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("cannot create serializer " + c.getName(), e);
            }
        }
        for (Class<?> c : classes) if (Model.class.isAssignableFrom(c)) Model.info(c);
    }

    static SQLiteDatabase db() {
        if (db == null) throw new IllegalStateException("ActiveAndroid.initialize() was not called");
        return db;
    }

    public static void beginTransaction() { db().beginTransaction(); }

    public static void setTransactionSuccessful() { db().setTransactionSuccessful(); }

    public static void endTransaction() { db().endTransaction(); }
}
