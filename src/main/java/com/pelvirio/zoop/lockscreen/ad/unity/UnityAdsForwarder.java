/*
 * Relays each Unity Ads listener callback as a UnityAdsStateEvent on the default EventBus and as
 * an analytics entry. Every callback passes its event constant to sendEvent; only the completion
 * callback supplies a reward key and a skip flag.
 */
package com.pelvirio.zoop.lockscreen.ad.unity;

import de.greenrobot.event.EventBus;

import com.pelvirio.zoop.lockscreen.app.LockApp;
import com.pelvirio.zoop.lockscreen.events.UnityAdsStateEvent;
import com.pelvirio.zoop.lockscreen.util.Analytics;
import com.unity3d.ads.android.IUnityAdsListener;

public class UnityAdsForwarder implements IUnityAdsListener {
	private static final String TAG = UnityAdsForwarder.class.getSimpleName();
	
	private String namePrefix;
	private String itemKey;
	private boolean enabled;

	public UnityAdsForwarder(String namePrefix, String itemKey) {
		this.namePrefix = namePrefix;
		this.itemKey = itemKey;
		this.enabled = true;
	}

	@Override
	public void onHide() {
		sendEvent(UnityAdsEvent.ON_HIDE, null, false);
	}

	@Override
	public void onShow() {
		sendEvent(UnityAdsEvent.ON_SHOW, null, false);
	}

	@Override
	public void onVideoStarted() {
		sendEvent(UnityAdsEvent.ON_VIDEO_STARTED, null, false);
	}

	@Override
	public void onVideoCompleted(String rewardItemKey, boolean skippedVideo) {
		sendEvent(UnityAdsEvent.ON_VIDEO_COMPLETED, rewardItemKey, skippedVideo);
	}

	@Override
	public void onFetchCompleted() {
		sendEvent(UnityAdsEvent.ON_FETCH_COMPLETED, null, false);
	}

	@Override
	public void onFetchFailed() {
		sendEvent(UnityAdsEvent.ON_FETCH_FAILED, null, false);
	}

	/**
	 * The category joins namePrefix and itemKey with underscores plus a trailing one, e.g.
	 * "LOCK_coin_". A completed video adds its key and skip flag to the action, e.g.
	 * "ON_VIDEO_COMPLETED_ITEM_KEY_r1_SKIPPED_false". Exceptions are swallowed, so none reach the
	 * caller.
	 */
	private void sendEvent(UnityAdsEvent event, String rewardItemKey, boolean skippedVideo) {
		try {
			if (enabled) {
				EventBus.getDefault().post(new UnityAdsStateEvent(itemKey, event, rewardItemKey,
						skippedVideo));
			}

			String eventCategory = (new StringBuilder(100)).append(namePrefix).append("_").append(itemKey).append("_").toString();
			StringBuilder eventAction = new StringBuilder(100).append(event.name());
			if (event == UnityAdsEvent.ON_VIDEO_COMPLETED) {
				eventAction.append("_ITEM_KEY_").append(rewardItemKey)
						.append("_SKIPPED_").append(skippedVideo);
			}
			Analytics.trackEvent(LockApp.instance, "UNITY",
					eventCategory, eventAction.toString());

		} catch (Throwable t) {
		}
	}

	/**
	 * One constant per listener callback; its name() becomes the analytics action.
	 */
	public enum UnityAdsEvent {
		ON_HIDE,
		ON_SHOW,
		ON_VIDEO_STARTED,
		ON_VIDEO_COMPLETED,
		ON_FETCH_COMPLETED,
		ON_FETCH_FAILED,
	}
}
