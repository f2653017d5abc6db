/*
 * Listens to AdMob banner or interstitial callbacks and sends each one to analytics under category
 * "ADMOB". The label is placement and ad unit joined by underscores, and the value is the event
 * name. It posts an AdmobAdEvent on the EventBus only when reportEvents is true.
 */
package com.pelvirio.zoop.lockscreen.ad.admob;

import de.greenrobot.event.EventBus;

import com.google.android.gms.ads.AdListener;
import com.pelvirio.zoop.lockscreen.app.LockApp;
import com.pelvirio.zoop.lockscreen.events.AdmobAdEvent;
import com.pelvirio.zoop.lockscreen.util.Analytics;

public class AdmobAdListener extends AdListener {
	private static final String TAG = AdmobAdListener.class.getSimpleName();
	
	public enum Event {
		ON_AD_LOADED,
		ON_AD_FAILED_TO_LOAD, 
		ON_AD_LEFT_APPLICATION,
		ON_AD_OPENED,
		ON_AD_CLOSED
	}
	
	private String placement;
	private String adUnit;
	private boolean reportEvents;

	public AdmobAdListener(String placement, String adUnit) {
		this.placement = placement;
		this.adUnit = adUnit;
		reportEvents = false;
	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		
		report(Event.ON_AD_LOADED, 0);
	}


	@Override
	public void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
		report(Event.ON_AD_FAILED_TO_LOAD, errorCode);
	}
	
	@Override
	public void onAdLeftApplication() {
		super.onAdLeftApplication();
		report(Event.ON_AD_LEFT_APPLICATION, 0);
	}
	
	@Override
	public void onAdOpened() {
		super.onAdOpened();
		
		report(Event.ON_AD_OPENED, 0);
	}
	
	@Override
	public void onAdClosed() {
		super.onAdClosed();
		
		report(Event.ON_AD_CLOSED, 0);
	}
	
	/**
	 * Example: placement "main" and unit "u1" failing with code 3 give the label "main_u1_" and
	 * the value "ON_AD_FAILED_TO_LOAD_FAIL_REASON_3". Every Throwable is swallowed, so an
	 * analytics or bus error never reaches the ad SDK.
	 */
	private void report(Event event, int param) {
		try {
			if (reportEvents) {
				EventBus.getDefault().post(new AdmobAdEvent(adUnit, event));
			}
			
			StringBuilder label = new StringBuilder(100).append(placement)
					.append("_").append(adUnit)
					.append("_");
			
			StringBuilder value = new StringBuilder(100);
			value.append(event.name());
			
			if (event == Event.ON_AD_FAILED_TO_LOAD) {
				value.append("_FAIL_REASON_").append(param);
			}
			Analytics.trackEvent(LockApp.instance,
					"ADMOB", label.toString(), value.toString());
		} catch (Throwable th) {
		}
	}

}
