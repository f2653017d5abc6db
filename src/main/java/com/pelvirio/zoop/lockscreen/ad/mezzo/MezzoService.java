/*
 * Runs a background ad-video load for each VIDEO_LOAD intent on the IntentService worker thread.
 * startVideoLoad sends the intent through the MezzoService_ builder. onHandleIntent accepts only
 * intents whose component is in this package; it skips the work when a load is running or a video
 * is cached, and otherwise calls requestVideo. prepareAd reads the static running flag to avoid
 * starting a second load.
 */
package com.pelvirio.zoop.lockscreen.ad.mezzo;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.androidannotations.api.builder.IntentBuilder;

public class MezzoService extends IntentService {
	private static final String TAG = MezzoService.class.getSimpleName();
	
	private static boolean running = false;
	
	MezzoAdController adController;
	
	public MezzoService() {
		super(TAG);
	}

	public static boolean startVideoLoad(Context context) {
		if (context == null) return false;
		MezzoService_.ServiceBuilder builder = MezzoService_.intent(context);
		builder.action("com.pelvirio.zoop.lockscreen.service.action.VIDEO_LOAD");
		builder.start();
		
		return true;
	}
	
	@Override
	public void onDestroy() {
		running = false;
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) return;
		
		ComponentName component = intent.getComponent();
		if (component == null) return;
		String packageName = component.getPackageName();
		if (TextUtils.isEmpty(packageName)) return;
		if (!packageName.equals(getPackageName())) return;

		if ("com.pelvirio.zoop.lockscreen.service.action.VIDEO_LOAD".equals(intent.getAction())) {
			try {
				if (running) return;
				
				if (adController == null) {
					adController = MainThreadMezzoAdController.create(this);
				}
				
				if (MezzoAdController.isCached(this)) {
					return;
				}
				
				running = true;
				adController.requestVideo(this);
				
			} catch (Throwable e) {
			}
			// Cleared after requestVideo returns or throws; the early returns above leave the flag
			// as it was.
			running = false;
		}
	}
	
	public static boolean isRunning() {
		return running;
	}
}
