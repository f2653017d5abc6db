// Stand-in for ActiveAndroid's Select, written for this project from its callers; not the library's code.
package com.activeandroid.query;

import com.activeandroid.Model;

/** {@code new Select().from(Type.class).where(...).and(...).or(...).orderBy(...).execute()} */
public final class Select {
    public From from(Class<? extends Model> table) { return new From(table); }
}
