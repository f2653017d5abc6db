/*
 * Keeps the lock screen running as a sticky foreground service while the "userLock" preference is
 * on. Both onCreate and onStartCommand run startLock. On older platforms startLock disables the
 * system keyguard. It then registers one receiver for boot and screen on/off broadcasts, marks
 * "lockServiceRunning" true and posts a foreground notification that opens the lock settings.
 * onDestroy undoes these steps, so the fields set in startLock are the state both paths share.
 */
package com.pelvirio.zoop.lockscreen.service;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.pelvirio.zoop.lockscreen.activity.SettingLockActivity_;
import com.pelvirio.zoop.lockscreen.receiver.LockReceiver;
import com.pelvirio.zoop.lockscreen.receiver.LockReceiver_;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.util.NotificationHelper;
import com.pelvirio.zoop.lockscreen.wine.R;

public class LockService extends Service {
	private static final String TAG = LockService.class.getSimpleName();
	/**
	 * Registered at most once per service instance; null means no receiver is registered, which
	 * onDestroy checks before unregistering.
	 */
	LockReceiver lockReceiver;

	LockPreferences prefs;

	/**
	 * Held only below API 13 (HONEYCOMB_MR2); non-null means this service currently has the
	 * keyguard disabled.
	 */
	KeyguardManager.KeyguardLock keyguardLock;

	@Override
	public void onCreate() {
		super.onCreate();
		startLock();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startLock();
		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onCreate and startLock again.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		if (lockReceiver != null) {
			unregisterReceiver(lockReceiver);
		}

		if (keyguardLock != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			keyguardLock.reenableKeyguard();
			keyguardLock = null;
		}

		// prefs is non-null here because onCreate always runs startLock, which creates it first.
		prefs.booleanField("lockServiceRunning", false).put(false);
		stopForeground(true);
		super.onDestroy();
	}

	private void startLock() {
		if (prefs == null) {
			prefs = new LockPreferences(this);
		}

		// When "userLock" is false (it defaults to true) nothing is started, so the service keeps
		// running without a receiver or foreground notification.
		if (prefs.booleanField("userLock", true).get()) {
			if (keyguardLock == null && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
				KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
				if (keyguardManager != null) {
					keyguardLock = keyguardManager
							.newKeyguardLock("ZOOP_LOCK_SCREEN");
					if (keyguardLock != null) {
						keyguardLock.disableKeyguard();
					}
				}
			}

			// The null checks make repeated startLock calls idempotent for the keyguard and the
			// receiver; only the notification is rebuilt on each call.
			if (lockReceiver == null) {
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_BOOT_COMPLETED);
				filter.addAction(Intent.ACTION_SCREEN_OFF);
				filter.addAction(Intent.ACTION_SCREEN_ON);
				filter.setPriority(999);

				lockReceiver = new LockReceiver_();
				registerReceiver(lockReceiver, filter);
			}

			prefs.booleanField("lockServiceRunning", false).put(true);

			// This intent is launched when clicked the notification
			Intent notificationIntent = new Intent(this,
					SettingLockActivity_.class);
			// NEW_TASK is needed because the activity is launched from a service context rather
			// than from an activity.
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls,
			// updating it instead of adding another.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			String zoopTitleText = getString(R.string.service_lock_title);
			String zoopTextText = getString(R.string.service_lock_content);

			NotificationCompat.Builder builder = NotificationHelper.create(this);
			// minimum priority
			builder.setPriority(NotificationCompat.PRIORITY_MIN);
			builder = builder.setContentTitle(zoopTitleText).setContentText(zoopTextText).setAutoCancel(false);

			builder.setContentIntent(pendingIntent);

			Notification notification = builder.setTicker(zoopTextText).build();

			// The same id 12343178 is used in hideNotification; the two must match for it to act
			// on this notification.
			startForeground(12343178, notification);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				hideNotification();
			}

		}
	}

	/**
	 * Posts an empty Notification under the foreground id and immediately cancels it; any
	 * Exception or Error thrown along the way is swallowed.
	 */
	void hideNotification() {
		try {
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			manager.notify(12343178, new Notification());
			manager.cancel(12343178);
		} catch (Exception e) {
		} catch (Error e) {
		}
	}
}
