/*
 * Non-instantiable holder whose private constructor blocks creating instances.
 */
package com.pelvirio.zoop.lockscreen.util;

public class Tags {

    private static final String TAG = Tags.class.getSimpleName();

    private Tags() {

        ;
    }
}
