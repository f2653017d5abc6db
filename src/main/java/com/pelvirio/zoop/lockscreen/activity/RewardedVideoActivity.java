/*
 * Base screen for rewarded videos that listens for ad events from three providers, shows an ad or
 * reports a failure, and stores a reward when a video finishes. Subclasses supply an ad key and a
 * reward type, and each event handler drops events whose key differs from that key. The
 * rewardAdShown flag links showing an ad to onResume: it is set when an ad is shown and cleared by
 * grantReward, so coming back with it still set is reported as a skipped video. Lifecycle
 * callbacks are passed on to the provider objects whenever those are non-null.
 */
package com.pelvirio.zoop.lockscreen.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.pelvirio.zoop.lockscreen.events.UnityAdsStateEvent;
import com.pelvirio.zoop.lockscreen.events.StartAppAdEvent;
import com.pelvirio.zoop.lockscreen.events.AdmobRewardEvent;
import com.pelvirio.zoop.lockscreen.model.Reward;
import com.pelvirio.zoop.lockscreen.model.RewardList;
import com.pelvirio.zoop.lockscreen.ad.unity.UnityAdsForwarder;
import com.pelvirio.zoop.lockscreen.ad.unity.UnityAdsInitializer;
import com.pelvirio.zoop.lockscreen.util.Analytics;
import com.pelvirio.zoop.lockscreen.util.ToastHelper;
import com.pelvirio.zoop.lockscreen.wine.R;
import com.startapp.android.publish.StartAppAd;
import com.unity3d.ads.android.UnityAds;

public abstract class RewardedVideoActivity extends BaseActivity {

    private static final String TAG = RewardedVideoActivity.class.getSimpleName();

    /**
     * True from the moment an ad is shown until grantReward or a skip toast clears it; onResume
     * treats a value that is still true as a video left before the reward arrived.
     */
    boolean rewardAdShown = false;
    /**
     * Set when Unity Ads reports a fetch failure for this screen's key.
     */
    boolean loadFailed = false;

//-------------------------------------------------------------------------------------------------
// Subclass override
//-------------------------------------------------------------------------------------------------

    protected abstract String getAdKey();
    /**
     * Reward type that grantReward stores; getAdKey is what each event's key must equal for the
     * handlers below to act.
     */
    protected abstract Reward.Type getRewardType();

    /**
     * Clears rewardAdShown first so the following onResume doesn't show the skipped toast, then
     * appends a reward of the subclass's type to the list kept in preferences.
     */
    protected void grantReward(final int source) {
        rewardAdShown = false;
        RewardList.addNewReward(
                getPreferences(),
                getRewardType()
        );
    }

//-------------------------------------------------------------------------------------------------
// Error
//-------------------------------------------------------------------------------------------------

    final void showLoadError(final int source) {
        // Every listed case shows the same load-failed toast; any other value shows nothing.
        switch (source) {
            case AdSource.START_APP:
                ToastHelper.show(this, R.string.toast_reward_video_load_failed);
                break;
            case AdSource.UNITY_ADS:
                ToastHelper.show(this, R.string.toast_reward_video_load_failed);
                break;
            case AdSource.ADMOB:
                ToastHelper.show(this, R.string.toast_reward_video_load_failed);
                break;
            case AdError.UNAVAILABLE:
                ToastHelper.show(this, R.string.toast_reward_video_load_failed);
                break;
        }
    }

//-------------------------------------------------------------------------------------------------
// Life cycle
//-------------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unity Ads is pointed at this activity before initialization, and again when initUnityAds
        // returns true.
        UnityAds.changeActivity(this);

        if (UnityAdsInitializer.initUnityAds(this, new UnityAdsForwarder(TAG, getAdKey()))) {
            UnityAds.changeActivity(this);
        }
    }

    @Override
    protected void onResume() {
        // The mobile-ads video is resumed before super.onResume and paused before super.onPause,
        // while StartApp is notified after the superclass call in both.
        if (rewardedVideoAd != null) rewardedVideoAd.resume();
        super.onResume();
        if (startAppAd != null) startAppAd.onResume();
        UnityAds.changeActivity(this);
        Analytics.trackCurrentScreen(this);
        // Reaching here with the flag still set means the shown ad ended without grantReward
        // clearing it, so the user is told the video was skipped and the flag is reset so the
        // toast isn't repeated.
        if (rewardAdShown) {
            ToastHelper.show(this, R.string.toast_reward_video_user_skipped);
            rewardAdShown = false;
        }
    }

    @Override
    protected void onPause() {
        if (rewardedVideoAd != null) rewardedVideoAd.pause();
        super.onPause();
        if (startAppAd != null) startAppAd.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (startAppAd != null) startAppAd.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (startAppAd != null) startAppAd.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (startAppAd != null) startAppAd.onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The StartApp listener reference is dropped and the rewarded video ad destroyed before
        // the superclass tears down the activity.
        adListener = null;
        if (rewardedVideoAd != null) rewardedVideoAd.destroy();
        super.onDestroy();
    }

//-------------------------------------------------------------------------------------------------
// 1. StartApp
//-------------------------------------------------------------------------------------------------

    private com.pelvirio.zoop.lockscreen.ad.startapp.StartAppAdListener adListener;
    private StartAppAd startAppAd;

//-------------------------------------------------------------------------------------------------
// 2. Mobile ads
//-------------------------------------------------------------------------------------------------

    private RewardedVideoAd rewardedVideoAd;

//-------------------------------------------------------------------------------------------------
//  Event bus
//-------------------------------------------------------------------------------------------------

    public void onEvent(StartAppAdEvent rewardedAds) {
        if (rewardedAds == null || rewardedAds.ad == null) return;
        final String currentAdKey = getAdKey();
        if (TextUtils.isEmpty(currentAdKey) || TextUtils.isEmpty(rewardedAds.key)) return;
        // Events with an empty key on either side, or a key other than getAdKey(), are ignored:
        // with getAdKey() returning "a", an event keyed "b" returns here without any toast.
        if (!currentAdKey.equals(rewardedAds.key)) return;
        switch (rewardedAds.ad) {
            case ON_RECEIVE_AD:
                // The flag takes showAd's result, so a show that returns false leaves it false and
                // onResume shows no skip toast.
                if (startAppAd != null) rewardAdShown = startAppAd.showAd();
                break;
            case ON_FAILED_TO_RECEIVE_AD:
                showLoadError(AdSource.START_APP);
                break;
            case ON_VIDEO_COMPLETED:
                grantReward(AdSource.START_APP);
                break;
        }
    }

    public void onEvent(UnityAdsStateEvent rewardedAds) {
        if (rewardedAds == null || rewardedAds.ad == null) return;
        final String currentAdKey = getAdKey();
        if (TextUtils.isEmpty(currentAdKey) || TextUtils.isEmpty(rewardedAds.key)) return;
        if (!currentAdKey.equals(rewardedAds.key)) return;
        switch (rewardedAds.ad) {
            // A failed fetch is remembered in loadFailed and reported with the load-error toast.
            case ON_FETCH_FAILED:
                loadFailed = true;
                showLoadError(AdSource.UNITY_ADS);
                break;

            case ON_VIDEO_COMPLETED:
                // A skipped Unity video gets the skip toast now and clears the flag, so onResume
                // doesn't show it a second time; only an unskipped video earns the reward.
                if (rewardedAds.skipped) {
                    ToastHelper.show(this, R.string.toast_reward_video_user_skipped);
                    rewardAdShown = false;
                } else grantReward(AdSource.UNITY_ADS);
                break;
        }
    }

    public void onEvent(AdmobRewardEvent providerAd) {
        // Unlike the other two handlers, AdMob events are also ignored while rewardedVideoAd is
        // null.
        if (providerAd == null || providerAd.ad == null || rewardedVideoAd == null) return;
        final String currentAdKey = getAdKey();
        if (TextUtils.isEmpty(currentAdKey) || TextUtils.isEmpty(providerAd.key)) return;
        if (!currentAdKey.equals(providerAd.key)) return;
        switch (providerAd.ad) {
            case ON_AD_NEED:
                if (rewardedVideoAd != null) {
                    // The ad is shown only if it has already loaded; otherwise the user is told it
                    // isn't ready, and no load is started here.
                    if (rewardedVideoAd.isLoaded()) {
                        rewardedVideoAd.show();
                        rewardAdShown = true;
                    } else {
                        ToastHelper.show(this, R.string.toast_reward_video_not_loaded_yet);
                    }
                }
                break;

            case ON_AD_FAILED_TO_LOAD:
                showLoadError(AdSource.ADMOB);
                break;

            // For AdMob the reward is granted on the rewarded event rather than on a completion
            // state.
            case ON_AD_REWARDED:
                grantReward(AdSource.ADMOB);
                break;
        }
    }

//-------------------------------------------------------------------------------------------------
// Ad sources
//-------------------------------------------------------------------------------------------------

    public static final class AdError {
        /**
         * Value 0 lies outside the AdSource range 1 to 3, so showLoadError can take it alongside
         * the source codes without a clash.
         */
        public static final int UNAVAILABLE = 0;
    }

    public static final class AdSource {

        public static final int START_APP = 1;
        public static final int UNITY_ADS = 2;
        public static final int ADMOB = 3;

        /**
         * Holds every source code in order 1, 2, 3.
         */
        private static final int[] SOURCES = new int[] { START_APP, UNITY_ADS, ADMOB };

        public static int[] getSources() {
            // Returns a clone, so a caller that changes the returned array can't alter SOURCES for
            // others.
            return SOURCES.clone();
        }

        /**
         * The protected constructor limits creation to the package and subclasses.
         */
        protected AdSource() {
        }
    }
}
