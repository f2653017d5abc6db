/*
 * Starts the AdMob SDK and loads native express ads into a supplied view, sized from the screen.
 * Both public methods are static and report success as a boolean instead of throwing. loadNativeAd
 * relies on createAdSize, and it leaves the view untouched when any argument is missing or no size
 * can be built.
 */
package com.pelvirio.zoop.lockscreen.ad.admob;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.pelvirio.zoop.lockscreen.config.AdConfig;
import com.pelvirio.zoop.lockscreen.util.DisplayUtils;

public class AdmobLoader {
	private static final String TAG = AdmobLoader.class.getSimpleName();
	
	public static boolean initialize(Context context) {
		boolean initialized = false;
		// Any throwable from SDK setup is swallowed, so false means either a null context or a
		// failed call.
		try {
			if (context != null) {
				MobileAds.initialize(context.getApplicationContext(), AdConfig.ADMOB_APP_ID);
				initialized = true;
			}
		} catch (Throwable th) {
		}
		return initialized;
	}
	
	public static boolean loadNativeAd(
			NativeExpressAdView v,
			String adUnit,
			String placement, 
			String slot) {
		boolean requested = false;
		if (v != null && 
				v.getContext() != null &&
				!TextUtils.isEmpty(adUnit) &&
				!TextUtils.isEmpty(placement) &&
				!TextUtils.isEmpty(slot)) {
			AdSize size = createAdSize(v.getContext());
			if (size != null) {
				v.setAdUnitId(adUnit);
				v.setAdSize(size);
				v.setAdListener(new AdmobAdListener(placement, slot));
				
				AdRequest request = new AdRequest.Builder().build();
				v.loadAd(request);
				requested = true;
			}
		}
		return requested;
	}
	
	private static AdSize createAdSize(Context context) {
		AdSize size = null;
		try {
			if (context != null) {
				float[] screenSize = DisplayUtils.getScreenSizeDp(context);
				// Falls back to 360 when no screen size comes back or its first value is under 1.
				float min = 360;
				if (screenSize != null) {
					min = screenSize[0];
					if (min < 1) {
						min = 360;
					}
				}
				// Subtracts 2 * 8 dp of margin, then keeps a 360:320 width-to-height ratio. A
				// first value of 360 gives 344, and 344 * 320 / 360 = 305.8, which the int cast
				// turns into 305.
				min -= (2 * 8);
				float height = min * 320 / 360f;
				if (min < 1 || 
						height < 1) {
					size = null;
				} else {
					size = new AdSize((int) min, (int) height);
				}
			}
		} catch (Throwable th) {
			size = null;
		}
		return size;
	}
}
