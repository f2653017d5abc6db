package com.pelvirio.zoop.lockscreen.util;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.pelvirio.zoop.lockscreen.receiver.MyDeviceAdminReceiver;

public final class DeviceAdminScreenLocker extends ScreenLocker {
	private Context context2;

	private DeviceAdminScreenLocker(Context c) {
		context2 = c;
		devicePolicyManager = (DevicePolicyManager) context2.getSystemService(Context.DEVICE_POLICY_SERVICE);
		context = context2;
		adminComponent = new ComponentName(context2, MyDeviceAdminReceiver.class);
	}

	public static DeviceAdminScreenLocker create(Context context) {
		DeviceAdminScreenLocker screenLocker = new DeviceAdminScreenLocker(context);
		return screenLocker;
	}
}
