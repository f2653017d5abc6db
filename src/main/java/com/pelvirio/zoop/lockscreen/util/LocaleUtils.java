/*
 * Returns the locale of the context's current resource configuration, read from the single-locale
 * field. When no context is given it returns null, so callers must handle a null result.
 */
package com.pelvirio.zoop.lockscreen.util;

import android.content.Context;

import java.util.Locale;

public final class LocaleUtils {

    // 생성자
    public LocaleUtils() {
    }    

    ///////////////////////////////////////////////////////////////////////////
	// 부속 함수
	///////////////////////////////////////////////////////////////////////////
    public static Locale getLocale(Context context) {
        if (context == null) {
            return null;
        } else {
            return context.getResources().getConfiguration().locale;
        }
    }
    
}
