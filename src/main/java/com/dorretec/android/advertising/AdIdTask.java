/*
 * Fetches the advertising ID from Google Play services, stores it in the static AdIdentifier.adId
 * and, when AdIdentifier.preferences is set, under the "ad_id" key. Play services and I/O failures
 * are swallowed, leaving earlier values as they were.
 */
package com.dorretec.android.advertising;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

final class AdIdTask implements Runnable {
	
	private final Context context;
	
	AdIdTask(Context context) {
		this.context = context;
	}
	
	@Override public final void run() {
		try {
			// This call blocks and throws if made on the main thread.
			AdvertisingIdClient.Info advAdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
			if(advAdInfo != null) {
				String adId = advAdInfo.getId();
				if(AdIdentifier.preferences != null)
					AdIdentifier.preferences.putString("ad_id", adId);
				
				AdIdentifier.adId = adId;
			}
		} catch (IOException
				| GooglePlayServicesNotAvailableException
				| GooglePlayServicesRepairableException e) {
			//ignore
		}
	}
}
