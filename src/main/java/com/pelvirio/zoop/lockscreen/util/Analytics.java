/*
 * Sends screen views, screen durations and custom events to both a Google Analytics tracker and
 * Firebase Analytics. Each public method sends a hit to the tracker, then passes the same data as
 * a Firebase event through logFirebaseEvent. The tracker is created once, on first use, and kept
 * in a static field shared by all callers. The current-screen variants use the caller's runtime
 * class simple name as the screen name. Any Throwable raised while tracking is caught and
 * discarded inside each method.
 */
package com.pelvirio.zoop.lockscreen.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

public class Analytics {

    private static final String TAG = Analytics.class.getSimpleName();
    /**
     * Assigned only inside the synchronized getTracker, so every call after the first reuses this
     * same instance.
     */
    private static Tracker tracker;

    /**
     * Builds the tracker from the application context, so the shared instance is not tied to an
     * Activity passed in by a caller; dry run is off, so hits are really sent.
     */
    private static synchronized Tracker getTracker(Context context) {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context.getApplicationContext());

            analytics.setDryRun(false);
            tracker = analytics.newTracker("UA-XXXXXXXX-X");
            tracker.enableAdvertisingIdCollection(true);
            tracker.enableExceptionReporting(true);
        }
        return tracker;
    }

    public static void trackScreen(Context context, String screenName) {
        try {
            if (context == null) {
                return;
            }
            if (screenName == null || screenName.isEmpty()) {
                return;
            }
            Tracker t = getTracker(context);

            // Set screen name.
            // Where path is a String representing the screen name.
            t.setScreenName(screenName);

            // Send a screen view.
            t.send(new HitBuilders.ScreenViewBuilder().build());

            // Mirrors the same screen view to Firebase under the screen_view event name.
            Bundle bundle = new Bundle();
            bundle.putString("screen_name", screenName);
            logFirebaseEvent(context, "screen_view", bundle);
        } catch (Throwable t) {

        }
    }

    public static void trackCurrentScreen(Context context) {

        if (context == null) {
            return;
        }
        // An activity of class MainActivity is reported as screen MainActivity.
        trackScreen(context, context.getClass().getSimpleName());
    }

    public static void trackScreenTime(Context context, String screen, long startTime) {
        try {
            if (context == null) {
                return;
            }
            if (TextUtils.isEmpty(screen)) {
                return;
            }
            // Values below 1 are treated as no recorded start; otherwise the duration is
            // wall-clock milliseconds, so start 1000 and now 4500 give 3500.
            if (startTime < 1) {
                return;
            }

            long endTime = System.currentTimeMillis();
            long duration = endTime - startTime;

            Tracker t = getTracker(context);
            t.send(new HitBuilders.EventBuilder().setCategory(screen).setAction("SCREEN_TIME").setLabel(Long.toString(duration)).build());

            Bundle bundle = new Bundle();
            bundle.putString("screen_name", screen);
            bundle.putString("screen_time_in_millis", Long.toString(duration));
            logFirebaseEvent(context, "screen_time", bundle);
        } catch (Throwable t) {

        }
    }

    /**
     * Unlike the screen methods, screen and param are not checked here, so nulls pass through; an
     * empty eventId makes logFirebaseEvent skip only the Firebase part.
     */
    public static void trackEvent(Context context, String screen, String eventId, String param) {

        if (context == null) {
            return;
        }

        try {
            Tracker tracker = getTracker(context);
            tracker.send(new HitBuilders.EventBuilder().setCategory(screen).setAction(eventId).setLabel(param).build());

            Bundle bundle = new Bundle();
            bundle.putString("category", screen);
            bundle.putString("label", param);
            logFirebaseEvent(context, eventId, bundle);
        } catch (Throwable t) {

        }
    }

    private static void logFirebaseEvent(Context context, String eventName, Bundle params) {

        try {
            if (context == null) {
                return;
            }

            if (TextUtils.isEmpty(eventName)) {
                return;
            }

            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            if (firebaseAnalytics == null) {
                return;
            }

            firebaseAnalytics.logEvent(eventName, params);
        } catch (Throwable t) {

        }
    }

    public static void trackEventForCurrentScreen(Context context, String eventId, String param) {

        if (context == null) {
            return;
        }

        trackEvent(context, context.getClass().getSimpleName(), eventId, param);
    }
}
