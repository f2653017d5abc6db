// Stand-in for ActiveAndroid's From, written for this project from its callers; not the library's code.
package com.activeandroid.query;

import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Conditions are joined in call order: where/and with AND, or with OR; each is parenthesised. */
public final class From {
    private final Class<? extends Model> type;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> args = new ArrayList<>();
    private String orderBy;

    From(Class<? extends Model> type) { this.type = type; }

    public From where(String clause, Object... args) { return add(" AND ", clause, args); }

    public From and(String clause, Object... args) { return add(" AND ", clause, args); }

    public From or(String clause, Object... args) { return add(" OR ", clause, args); }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    private From add(String join, String clause, Object[] args) {
        where.append(where.length() == 0 ? " WHERE " : join).append('(').append(clause).append(')');
        Collections.addAll(this.args, args);
        return this;
    }

    private String tail(boolean ordered) {
        return where + (ordered && orderBy != null ? " ORDER BY " + orderBy : "");
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        return (List<T>) Model.query(type, tail(true), args.toArray());
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> T executeSingle() {
        List<T> rows = Model.query((Class<T>) type, tail(true) + " LIMIT 1", args.toArray());
        return rows.isEmpty() ? null : rows.get(0);
    }

    public int count() { return Model.count(type, tail(false), args.toArray()); }
}
