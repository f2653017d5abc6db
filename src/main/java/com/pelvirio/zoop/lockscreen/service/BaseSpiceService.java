/*
 * Sets the base RoboSpice service settings: a fixed pool of ten threads and a cache manager with
 * no persisters attached, which subclasses may replace.
 */
package com.pelvirio.zoop.lockscreen.service;

import android.app.Application;

public class BaseSpiceService extends OfflineAvailableSpiceService {

	@Override
	public final int getThreadCount() {
		return 10;
	}

	@Override
	public com.octo.android.robospice.persistence.CacheManager createCacheManager(Application application)
			throws com.octo.android.robospice.persistence.exception.CacheCreationException {
		return new com.octo.android.robospice.persistence.CacheManager();
	}

}
