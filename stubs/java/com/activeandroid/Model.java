// Stand-in for ActiveAndroid's Model, written for this project from its callers; not the library's code.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.serializer.TypeSerializer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A row of the table named by the subclass's @Table; its @Column fields are the columns, "Id" the key. */
public abstract class Model {
    private Long mId;

    public final Long getId() { return mId; }

    /** Inserts the row (a unique column with REPLACE replaces a clashing row) or updates it by Id. */
    public final Long save() {
        Info in = info(getClass());
        ContentValues cv = new ContentValues();
        try {
            for (Field f : in.fields) {
                Object v = f.get(this);
                TypeSerializer s = ActiveAndroid.serializers.get(f.getType());
                if (s != null && v != null) v = s.serialize(v);
                v = plain(v);
                String name = f.getAnnotation(Column.class).name();
                if (v == null) cv.putNull(name);
                else if (v instanceof Double || v instanceof Float) cv.put(name, ((Number) v).doubleValue());
                else if (v instanceof Number) cv.put(name, ((Number) v).longValue());
                else if (v instanceof byte[]) cv.put(name, (byte[]) v);
                else cv.put(name, v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (mId == null) mId = ActiveAndroid.db().insert(in.table, null, cv);
        else ActiveAndroid.db().update(in.table, cv, "Id=" + mId, null);
        return mId;
    }

    public final void delete() {
        if (mId != null) ActiveAndroid.db().delete(info(getClass()).table, "Id=" + mId, null);
    }

    /** Fills Id and the @Column fields from the current row (columns found by name). */
    public final void loadFromCursor(Cursor c) {
        mId = c.getLong(c.getColumnIndexOrThrow("Id"));
        try {
            for (Field f : info(getClass()).fields) {
                int i = c.getColumnIndexOrThrow(f.getAnnotation(Column.class).name());
                TypeSerializer s = ActiveAndroid.serializers.get(f.getType());
                Object v = c.isNull(i) ? null : read(c, i, s != null ? s.getSerializedType() : f.getType());
                if (s != null && v != null) v = s.deserialize(v);
                if (v != null || !f.getType().isPrimitive()) f.set(this, v);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Used by query.From: rows of "SELECT * FROM table" + tail, bound with args. */
    public static <T extends Model> List<T> query(Class<T> type, String tail, Object[] args) {
        List<T> out = new ArrayList<>();
        try (Cursor c = ActiveAndroid.db().rawQuery("SELECT * FROM " + info(type).table + tail, strings(args))) {
            while (c.moveToNext()) {
                T m = type.getDeclaredConstructor().newInstance();
                m.loadFromCursor(c);
                out.add(m);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type.getName() + " needs a no-arg constructor", e);
        }
        return out;
    }

    /** Used by query.From: the number of rows of "SELECT COUNT(*) FROM table" + tail. */
    public static int count(Class<? extends Model> type, String tail, Object[] args) {
        try (Cursor c = ActiveAndroid.db().rawQuery("SELECT COUNT(*) FROM " + info(type).table + tail, strings(args))) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    private static String[] strings(Object[] args) {
        String[] out = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            TypeSerializer s = args[i] == null ? null : ActiveAndroid.serializers.get(args[i].getClass());
            out[i] = String.valueOf(plain(s != null ? s.serialize(args[i]) : args[i]));
        }
        return out;
    }

    /** The value as stored: booleans as 1/0, enums by name, models by Id. */
    private static Object plain(Object v) {
        if (v instanceof Boolean) return (Boolean) v ? 1L : 0L;
        if (v instanceof Enum) return ((Enum<?>) v).name();
        if (v instanceof Model) return ((Model) v).mId;
        return v;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == String.class) return c.getString(i);
        if (t.isEnum()) return Enum.valueOf((Class) t, c.getString(i));
        if (t == byte[].class) return c.getBlob(i);
        if (t == boolean.class || t == Boolean.class) return c.getLong(i) != 0;
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        throw new IllegalArgumentException("cannot store " + t.getName());
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class || t.isEnum()) return "TEXT";
        if (t == byte[].class) return "BLOB";
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) return "REAL";
        if ((t.isPrimitive() && t != char.class && t != void.class) || t == Boolean.class || t == Integer.class
                || t == Long.class || t == Short.class || t == Byte.class) return "INTEGER";
        throw new IllegalArgumentException("no TypeSerializer registered for " + t.getName());
    }

    private static final class Info {
        final String table;
        final List<Field> fields = new ArrayList<>();

        Info(String table) { this.table = table; }
    }

    private static final Map<Class<?>, Info> INFOS = new HashMap<>();

    static synchronized void forgetTables() { INFOS.clear(); }

    /** The table of a model class, created (with its indexes) on first use. */
    static synchronized Info info(Class<?> type) {
        Info in = INFOS.get(type);
        if (in != null) return in;
        Table table = type.getAnnotation(Table.class);
        if (table == null) throw new IllegalArgumentException(type.getName() + " has no @Table");
        in = new Info(table.name());
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + in.table + "\" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        List<String> indexes = new ArrayList<>();
        for (Class<?> k = type; k != Model.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                Column col = f.getAnnotation(Column.class);
                if (col == null) continue;
                f.setAccessible(true);
                in.fields.add(f);
                TypeSerializer s = ActiveAndroid.serializers.get(f.getType());
                sql.append(", \"").append(col.name()).append("\" ").append(sqlType(s != null ? s.getSerializedType() : f.getType()));
                if (col.unique()) sql.append(" UNIQUE ON CONFLICT ").append(col.onUniqueConflict().name());
                if (col.index()) indexes.add("CREATE INDEX IF NOT EXISTS \"index_" + in.table + "_" + col.name()
                        + "\" ON \"" + in.table + "\" (\"" + col.name() + "\")");
            }
        }
        ActiveAndroid.db().execSQL(sql.append(')').toString());
        for (String s : indexes) ActiveAndroid.db().execSQL(s);
        INFOS.put(type, in);
        return in;
    }
}
