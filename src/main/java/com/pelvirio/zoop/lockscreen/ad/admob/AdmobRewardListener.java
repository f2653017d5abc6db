/*
 * Turns AdMob rewarded-video callbacks into analytics events under category "ADMOB". When the
 * constructor's reportEvents flag is set, it also posts an AdmobRewardEvent with the ad unit on
 * the default EventBus, which lets other components react to loads, closes and rewards. Each
 * callback goes to report with its enum value.
 */
package com.pelvirio.zoop.lockscreen.ad.admob;

import de.greenrobot.event.EventBus;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.pelvirio.zoop.lockscreen.app.LockApp;
import com.pelvirio.zoop.lockscreen.events.AdmobRewardEvent;
import com.pelvirio.zoop.lockscreen.util.Analytics;

public class AdmobRewardListener implements RewardedVideoAdListener {
	private static final String TAG = AdmobRewardListener.class.getSimpleName();
	
	public enum Event {
		ON_AD_LOADED,
		ON_AD_OPENED,
		ON_AD_STARTED,
		ON_AD_CLOSED,
		ON_AD_REWARDED,
		ON_AD_FAILED_TO_LOAD,
		ON_AD_LEFT_APPLICATION,
		ON_AD_NEED
	}
	
	private String placement;
	private String adUnit;
	private boolean reportEvents;
	
	public AdmobRewardListener(String placement, String adUnit, boolean reportEvents) {
		this.placement = placement;
		this.adUnit = adUnit;
		this.reportEvents = reportEvents;
	}
	
	@Override
	public void onRewardedVideoAdLoaded() {
		report(Event.ON_AD_LOADED, 0, null);
	}
	
	@Override
	public void onRewardedVideoAdOpened() {
		report(Event.ON_AD_OPENED, 0, null);
	}
	
	@Override
	public void onRewardedVideoStarted() {
		report(Event.ON_AD_STARTED, 0, null);
	}

	@Override
	public void onRewardedVideoAdClosed() {
		report(Event.ON_AD_CLOSED, 0, null);
	}

	/**
	 * Only this callback passes a RewardItem; all others pass null and an error code of 0 unless
	 * the load failed.
	 */
	@Override
	public void onRewarded(RewardItem reward) {
		report(Event.ON_AD_REWARDED, 0, reward);
	}

	@Override
	public void onRewardedVideoAdLeftApplication() {
		report(Event.ON_AD_LEFT_APPLICATION, 0, null);
	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode) {
		report(Event.ON_AD_FAILED_TO_LOAD, errorCode, null);
	}
	
	
	/**
	 * The label is "placement_adUnit_". The value is the event name, followed by "_FAIL_REASON_"
	 * and the code on a load failure. Example: a reward of type "coins" and amount 5 gives
	 * "ON_AD_REWARDED_TYPE_coins_AMOUNT_5". Every Throwable is swallowed so the SDK callback never
	 * throws.
	 */
	private void report(Event event, int param, RewardItem item) {
		try {
			if (reportEvents) {
				EventBus.getDefault().post(new AdmobRewardEvent(adUnit, event));
			}
			
			StringBuilder label = new StringBuilder(100).append(placement)
					.append("_").append(adUnit)
					.append("_");
			StringBuilder value = new StringBuilder(100)
					.append(event.name());
			if (event == Event.ON_AD_FAILED_TO_LOAD) {
				value.append("_FAIL_REASON_").append(param);
			}
			if (event == Event.ON_AD_REWARDED && item != null) {
				value.append("_TYPE_").append(item.getType())
					.append("_AMOUNT_").append(item.getAmount());
			}
			
			Analytics.trackEvent(LockApp.instance,
					"ADMOB", label.toString(), value.toString());
		} catch (Throwable th) {
		}
	}
}
