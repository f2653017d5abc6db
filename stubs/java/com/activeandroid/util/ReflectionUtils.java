// Stand-in for ActiveAndroid's ReflectionUtils, written for this project from its callers; not the library's code.
package com.activeandroid.util;

public final class ReflectionUtils {
    private ReflectionUtils() {}

    /** True when type is a proper subclass of superClass (false for null or the class itself). */
    public static boolean isSubclassOf(Class<?> type, Class<?> superClass) {
        return type != null && type != superClass && superClass.isAssignableFrom(type);
    }
}
