package com.pelvirio.zoop.lockscreen.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelvirio.zoop.lockscreen.wine.R;

/** Network connectivity checks; with showToast, "no network" is shown when offline. */
public final class DeviceState {

    private DeviceState() {
    }

    public static boolean isOnline(Context context, boolean showToast) {
        if (context == null) return false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean online = info != null && info.isConnected();
        if (!online && showToast) ToastHelper.show(context, R.string.toast_no_network);
        return online;
    }
}
