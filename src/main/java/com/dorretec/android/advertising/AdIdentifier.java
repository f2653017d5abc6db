/*
 * Builds a "d_adid=" parameter from the advertising ID saved under "ad_id" in preferences. When
 * Google Play services report SUCCESS, it also starts a background AdIdTask thread. The string is
 * returned without waiting for that thread, so it holds adId as it stood before the thread
 * started. With no stored "ad_id", adId keeps its earlier value, which is empty on the first call.
 */
package com.dorretec.android.advertising;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.dorretec.android.util.MezzoPreferences;

public final class AdIdentifier {

    public static String baseUrl = "http://adserver.example";
    public static String apiVersion = "3.1";
    public static String adId = "";
    public static String reservedUrl = "";

    public static MezzoPreferences preferences = null;

    public static String buildAdParam(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("d_adid=");

        preferences = new MezzoPreferences(context);
        if(preferences.contains("ad_id")) {
            adId = preferences.getString("ad_id");
        }

        if(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            new Thread(new AdIdTask(context)).start();
        }

        stringBuilder.append(adId);
        return stringBuilder.toString();
    }
}
