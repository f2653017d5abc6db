package com.pelvirio.zoop.lockscreen.service;

import android.app.Application;

public class BaseSpiceService extends OfflineAvailableSpiceService {

	@Override
	public final int a() {
		return 10;
	}

	@Override
	public com.octo.android.robospice.c.a_2 a(Application application)
			throws com.octo.android.robospice.c.a.a_2 {
		com.octo.android.robospice.c.a_2 cacheManager = new com.octo.android.robospice.c.a_2();

		return cacheManager;
	}

}
