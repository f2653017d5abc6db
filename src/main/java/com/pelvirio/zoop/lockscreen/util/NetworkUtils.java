package com.pelvirio.zoop.lockscreen.util;

import android.content.Context;

import com.pelvirio.zoop.lockscreen.model.RequestKey;

/**
 * Keeps the API request key in the preferences.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean hasRequestKey(LockPreferences prefs) {
        String key = prefs.getRequestKey().get();
        return key != null && !key.isEmpty();
    }

    public static String saveRequestKey(LockPreferences prefs, RequestKey requestKey) {
        String key = requestKey == null || requestKey.getRt() == null ? null : requestKey.getRt().get$oid();
        if (key != null) prefs.getRequestKey().put(key);
        return key;
    }

    public static String saveRequestKey(Context context, RequestKey requestKey) {
        return saveRequestKey(new LockPreferences(context), requestKey);
    }
}
