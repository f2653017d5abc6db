/*
 * Starts the Unity Ads SDK for an activity with the configured game ID and listener, turns off
 * debug and test modes, and reports whether these steps finished without throwing.
 */
package com.pelvirio.zoop.lockscreen.ad.unity;

import android.app.Activity;

import com.pelvirio.zoop.lockscreen.config.AdConfig;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

public class UnityAdsInitializer {
	private static final String TAG = UnityAdsInitializer.class.getSimpleName();

	private UnityAdsInitializer() {}

	public static boolean initUnityAds(Activity activity, IUnityAdsListener listener) {
		boolean initialized = false;
		if (activity != null) {
			try {
				UnityAds.init(activity, AdConfig.UNITY_GAME_ID, listener);

				UnityAds.setDebugMode(false);
				UnityAds.setTestMode(false);

				initialized = true;
			} catch (Throwable e) {
			}
		}
		// False when the activity is null or when any Throwable is caught.
		return initialized;
	}
}
