/*
 * Builds a ScreenLocker wired to the system device policy service and to this app's
 * MyDeviceAdminReceiver; the constructor is private, so callers go through create.
 */
package com.pelvirio.zoop.lockscreen.util;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.pelvirio.zoop.lockscreen.receiver.MyDeviceAdminReceiver;

public final class DeviceAdminScreenLocker extends ScreenLocker {

	/**
	 * Fills the package-private fields that lockScreen reads; locking only succeeds once this
	 * receiver is an active device admin.
	 */
	private DeviceAdminScreenLocker(Context context) {
		devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		this.context = context;
		adminComponent = new ComponentName(context, MyDeviceAdminReceiver.class);
	}

	public static DeviceAdminScreenLocker create(Context context) {
		return new DeviceAdminScreenLocker(context);
	}
}
