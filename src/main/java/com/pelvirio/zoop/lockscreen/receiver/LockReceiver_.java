/*
 * Fills in the context and preferences before the parent handles the broadcast, then calls
 * setUpLock after boot completes or the screen turns off; other actions get only the parent's
 * handling.
 */
package com.pelvirio.zoop.lockscreen.receiver;

import android.content.Context;
import android.content.Intent;

import com.pelvirio.zoop.lockscreen.util.LockPreferences;

public final class LockReceiver_ extends LockReceiver {
    private Context appContext;

    @Override
    public final void onReceive(Context context, Intent intent) {
        appContext = context;
        prefs = new LockPreferences(appContext);
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            super.setUpLock(context);
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            super.setUpLock(context);
        }
    }
}
