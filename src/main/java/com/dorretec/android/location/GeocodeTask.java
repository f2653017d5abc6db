/*
 * Runnable that reverse-geocodes one latitude/longitude pair on its own thread. It stores the
 * first result's postal code in LocationHelper.postnumber with hyphens removed, so "123-4567"
 * becomes "1234567".
 */
package com.dorretec.android.location;

import android.location.Address;
import android.location.Geocoder;

import java.util.Locale;

final class GeocodeTask implements Runnable {
	
	private final double longitude;
	private final double latitude;
	
	GeocodeTask(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	@Override public final void run() {
		Geocoder gcd = new Geocoder(LocationHelper.appContext, Locale.getDefault());

		try {
			// An empty result list makes get(0) throw, and the catch below absorbs it, so
			// postnumber keeps its previous value.
			Address address = gcd.getFromLocation(latitude, longitude, 1).get(0);
			if(address.getPostalCode() != null)
				LocationHelper.postnumber = address.getPostalCode().replace("-", "");
		} catch (Exception e) {
			// The message is only built when debugging is on, and nothing is done with it
			// afterwards.
			if(LocationHelper.debugEnabled) {
				StringBuilder sb = new StringBuilder();
				sb.append("get postnumber fail : ");
				sb.append(e.toString());
			}
		}
	}
}
