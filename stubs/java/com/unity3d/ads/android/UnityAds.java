// Stand-in for Unity Ads 1.x's UnityAds, written for this project from its callers; not the library's code.
package com.unity3d.ads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * An ad service that plays no video: after init() an ad is always ready; show() reports
 * onShow, onVideoStarted, onVideoCompleted("default", skipped) and onHide. Callbacks are posted to the main thread.
 */
public final class UnityAds {
    private static final String REWARD_ITEM_KEY = "default";

    private static IUnityAdsListener listener;
    private static boolean initialized;
    private static boolean nextVideoSkipped;

    private UnityAds() {}

    public static void init(Activity activity, String gameId, IUnityAdsListener listener) {
        UnityAds.listener = listener;
        initialized = true;
        if (listener != null) post(listener::onFetchCompleted);
    }

    public static void setDebugMode(boolean debug) {}

    public static void setTestMode(boolean test) {}

    public static void changeActivity(Activity activity) {}

    public static boolean canShow() { return initialized; }

    public static boolean setZone(String zoneId) { return initialized && zoneId != null && !zoneId.isEmpty(); }

    /** For tests: the next show() reports its video as skipped. */
    public static void setNextVideoSkipped(boolean skipped) { nextVideoSkipped = skipped; }

    public static boolean show() {
        if (!canShow()) return false;
        IUnityAdsListener l = listener;
        boolean skipped = nextVideoSkipped;
        nextVideoSkipped = false;
        if (l == null) return true;
        post(l::onShow);
        post(l::onVideoStarted);
        post(() -> l.onVideoCompleted(REWARD_ITEM_KEY, skipped));
        post(l::onHide);
        return true;
    }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
