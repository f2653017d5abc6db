/*
 * Locks the screen at once through DevicePolicyManager, using fields a subclass sets, and reports
 * false instead of throwing.
 */
package com.pelvirio.zoop.lockscreen.util;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

public class ScreenLocker {
	private static final String logTag = ScreenLocker.class.getSimpleName();
	Context context;
	DevicePolicyManager devicePolicyManager;
	ComponentName adminComponent;

	public final boolean lockScreen() {
		boolean success = false;
		// Short-circuits, so isAdminActive is only called when both fields are set; an inactive
		// admin skips lockNow and returns false.
		boolean hasPermission = devicePolicyManager != null && adminComponent != null && devicePolicyManager.isAdminActive(adminComponent);
		if (hasPermission) {
			try {
				devicePolicyManager.lockNow();
				success = true;
			} catch (Throwable ignore) {
			}
		}
		return success;
	}
}
