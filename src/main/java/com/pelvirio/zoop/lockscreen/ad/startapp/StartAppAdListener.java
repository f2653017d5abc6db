/*
 * Reports StartApp ad receipt, failure and video completion to analytics under category
 * "STARTAPP". When reportEvents is set, it also posts a StartAppAdEvent on the EventBus. Unlike
 * the AdMob listeners, the event name goes in the label, and the value carries the ad's type,
 * state, not-displayed reason and error message where these are present.
 */
package com.pelvirio.zoop.lockscreen.ad.startapp;

import de.greenrobot.event.EventBus;

import android.text.TextUtils;

import com.pelvirio.zoop.lockscreen.app.LockApp;
import com.pelvirio.zoop.lockscreen.events.StartAppAdEvent;
import com.pelvirio.zoop.lockscreen.util.Analytics;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.video.VideoListener;

public class StartAppAdListener implements AdEventListener, VideoListener {
	private static final String TAG = StartAppAdListener.class.getSimpleName();
	
	private String placement;
	private String adUnit;
	private boolean reportEvents;
	
	public StartAppAdListener(String placement, String adUnit, boolean reportEvents) {
		this.placement = placement;
		this.adUnit = adUnit;
		this.reportEvents = reportEvents;
	}
	
	public enum Event {
		ON_RECEIVE_AD,
		ON_FAILED_TO_RECEIVE_AD, 
		ON_VIDEO_COMPLETED
	}
	
	
	@Override
	public void onReceiveAd(Ad ad) {
		report(Event.ON_RECEIVE_AD, ad);
	}
	
	@Override
	public void onFailedToReceiveAd(Ad ad) {
		report(Event.ON_FAILED_TO_RECEIVE_AD, ad);
	}
	
	@Override
	public void onVideoCompleted() {
		report(Event.ON_VIDEO_COMPLETED, null);
	}
	
	private void report(Event event, Ad ad) {
		try {
			if (reportEvents) {
				EventBus.getDefault().post(new StartAppAdEvent(adUnit, event));
			}
			
			// Example: placement "main", unit "u1" and a failed receive give the label
			// "main_u1_ON_FAILED_TO_RECEIVE_AD".
			StringBuilder label = new StringBuilder(200).append(placement)
					.append("_").append(adUnit)
					.append("_").append(event.name());
			
			StringBuilder value = new StringBuilder(500);
			// ON_VIDEO_COMPLETED matches no case and adds nothing. Each part is appended only when
			// non-null or non-empty, so a null ad leaves the value empty.
			switch (event) {
			case ON_RECEIVE_AD:
				if (ad != null) {
					if (ad.getType() != null) {
						value.append("_AD_TYPE_")
							.append(ad.getType().name());
					}
					
					if (ad.getState() != null) {
						value.append("_STATE_")
							.append(ad.getState().name());
					}
				}
				// falls through: a received ad also reports its not-displayed reason and error
				
			case ON_FAILED_TO_RECEIVE_AD:
				if (ad != null) {
					if (ad.getNotDisplayedReason() != null) {
						value.append("_NOT_DISPLAY_REASON_")
							.append(ad.getNotDisplayedReason().name());
					}
					
					if (!TextUtils.isEmpty(ad.getErrorMessage())) {
						value.append("_ERROR_MESSAGE_")
							.append(ad.getErrorMessage());
					}
					
				}
				break;
			}
			// The trailing space is always added, so the value is never an empty string; a
			// completed video sends just " ".
			value.append(" ");
			
			Analytics.trackEvent(LockApp.instance,
					"STARTAPP", label.toString(), value.toString());
		} catch (Throwable th) {
		}
	}
}
