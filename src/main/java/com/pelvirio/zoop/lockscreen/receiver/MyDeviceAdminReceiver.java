/*
 * Reacts to device-admin state changes by toasting when admin rights are granted or removed, and
 * supplies the warning text shown when the user asks to remove them.
 */
package com.pelvirio.zoop.lockscreen.receiver;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvirio.zoop.lockscreen.util.ToastHelper;
import com.pelvirio.zoop.lockscreen.wine.R;

public class MyDeviceAdminReceiver extends DeviceAdminReceiver {

    private static final String logTag = MyDeviceAdminReceiver.class.getSimpleName();

    @Override
    public void onEnabled(Context context, Intent intent) {
        ToastHelper.show(context, R.string.device_admin_manager_on_enabled);
    }

    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        // Without a context the string cannot be resolved, so null is returned and no warning text
        // is shown.
        if (context == null) return null;
        return context.getString(R.string.device_admin_manager_on_disable_requested);
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        ToastHelper.show(context, R.string.device_admin_manager_on_disabled);
    }
}
