/*
 * Keeps the last known latitude, longitude and postal code as static strings for other code to
 * read. A listener is created once, when the class loads. On each location update it records the
 * coordinates as text and starts a GeocodeTask thread to fill in the postal code. These fields are
 * plain statics, written by the listener and by the geocoding threads without any locking.
 */
package com.dorretec.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public final class LocationHelper {

	/* package */ static boolean debugEnabled = false;
	private static LocationManager locationManager = null;
	private static LocationListener locationListener;

	/* package */ static Context appContext;

	/**
	 * These stay empty until the first location update arrives.
	 */
	public static String latitude = "";
	public static String longitude = "";
	public static String postnumber = "";

	static {
		LocationHelper.locationListener = new LocationListener() {
			@Override public final void onStatusChanged(String provider, int i, Bundle bundle) {}
			@Override public final void onProviderDisabled(String provider) {}
			@Override public final void onProviderEnabled(String provider) {}

			@Override public final void onLocationChanged(Location location) {
				// Only a GPS fix takes the debug path. Either branch stores the coordinates
				// through String.valueOf, so 37.5665 becomes "37.5665".
				if (location != null
						&& location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
					LocationHelper.latitude = String.valueOf(location.getLatitude());
					LocationHelper.longitude = String.valueOf(location.getLongitude());

					if ( LocationHelper.debugEnabled ) {
						StringBuilder sb = new StringBuilder();
						sb.append("get onLocationChanged() m_strlatitude : ");
						sb.append(LocationHelper.latitude);
						sb.append(", m_strlongitude : ");
						sb.append(LocationHelper.longitude);
					}
				} else {
					LocationHelper.latitude = String.valueOf(location.getLatitude());
					LocationHelper.longitude = String.valueOf(location.getLongitude());
				}

				// A new geocoding thread starts on every update, and any failure to start it is
				// silently ignored.
				try {
					new Thread(new GeocodeTask(location.getLatitude(), location.getLongitude())).start();
				} catch (Exception e) {
					// ignore
				}
			}
		};
	}

	public static void startTracking() {
	}

	public static void stopTracking() {
	}
}
