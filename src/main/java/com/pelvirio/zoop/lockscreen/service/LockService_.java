/*
 * Subclass of LockService that sets the prefs field before the parent's onCreate runs, delays
 * hiding the notification by 250 ms on the main thread, and offers a builder for intents aimed at
 * this class.
 */
package com.pelvirio.zoop.lockscreen.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelvirio.zoop.lockscreen.util.LockPreferences;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class LockService_ extends LockService {
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public final void onCreate() {
		// Assigned first so prefs is already set when super.onCreate() runs.
		prefs = new LockPreferences(this);
		super.onCreate();
	}

	@Override
	public final void hideNotification() {
		// The parent's hideNotification runs 250 ms later on the main looper, not straight away.
		handler.postDelayed(new Runnable() {

			@Override
			public final void run() {
				LockService_.super.hideNotification();
			}
		}, 250);
	}

	public static IntentBuilder intent(Context context) {
		return new IntentBuilder(context);
	}

	public static final class IntentBuilder extends ServiceIntentBuilder<IntentBuilder> {
		public IntentBuilder(Context context) {
			super(context, LockService_.class);
		}
	}
}
