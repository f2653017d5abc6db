package com.pelvirio.zoop.lockscreen.util;

import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.pelvirio.zoop.lockscreen.wine.R;

/** The app's notifications: a builder with the app's icon. */
public final class NotificationHelper {

    private NotificationHelper() {
    }

    public static NotificationCompat.Builder create(Context context) {
        return new NotificationCompat.Builder(context).setSmallIcon(R.drawable.icon_h_home_zoop_setting);
    }
}
