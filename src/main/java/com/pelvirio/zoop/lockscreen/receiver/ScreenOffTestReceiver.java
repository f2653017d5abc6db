/*
 * Runs a screen test on any broadcast it receives. It replaces the shared wake lock in CpuWakeLock
 * with one that turns the screen on bright, then posts a notification that opens LockActivity_.
 * runScreenOffTest is marked @UiThread so that it runs on the main thread.
 */
package com.pelvirio.zoop.lockscreen.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.pelvirio.zoop.lockscreen.activity.LockActivity_;
import com.pelvirio.zoop.lockscreen.util.CpuWakeLock;
import com.pelvirio.zoop.lockscreen.util.NotificationHelper;

import org.androidannotations.annotations.EReceiver;
import org.androidannotations.annotations.UiThread;

@EReceiver
public class ScreenOffTestReceiver extends BroadcastReceiver {
	private static final String logTag = ScreenOffTestReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		runScreenOffTest(context);
	}

	/**
	 * 화면을 켜는 웨이크락을 새로 잡고 잠금화면으로 가는 테스트 알림을 띄운다.
	 */
	@UiThread
	void runScreenOffTest(Context context) {
		if (context != null) {
			// A lock left from an earlier run is released and cleared before a new one is taken,
			// so repeated runs do not pile up held locks.
			if(CpuWakeLock.wakeLock != null){
				if(CpuWakeLock.wakeLock != null){
					CpuWakeLock.wakeLock.release();
					CpuWakeLock.wakeLock = null;
				}
			}
			PowerManager pm =  (PowerManager)context.getSystemService(Context.POWER_SERVICE);
			CpuWakeLock.wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "WakeLock");
			// Acquired with no timeout, so the screen stays on until this lock is released.
			CpuWakeLock.wakeLock.acquire();
			// 액티비티도 to lock 해본다
			Intent lockActivityIntent = new Intent(context, LockActivity_.class);
			lockActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					lockActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder builder = NotificationHelper
					.create(context)
					.setContentTitle("SCREEN OFF TEST")
					.setContentText("check bug not turning off.")
					.setAutoCancel(true);
			builder.setContentIntent(pendingIntent);
			NotificationCompat.Builder notiBuilder = builder.setTicker("SCREEN OFF TEST");
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			if (notificationManager != null) {
				// With a fixed id, each run replaces the previous test notification; request code
				// 0 with FLAG_UPDATE_CURRENT likewise reuses one PendingIntent.
				final int NOTIFICATION_ID = 842;
				Notification noti = notiBuilder.build();
				notificationManager.notify(NOTIFICATION_ID, noti);
			}
		}
	}
}
