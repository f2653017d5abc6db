package com.pelvirio.zoop.lockscreen.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

/** Screen and network state. */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    public static boolean isScreenOn(Context context, PowerManager powerManager) {
        if (powerManager == null && context != null) {
            powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        }
        return powerManager != null && powerManager.isInteractive();
    }

    public static boolean isAvailable(Context context, ConnectivityManager connectivityManager) {
        if (connectivityManager == null && context != null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
