package com.pelvirio.zoop.lockscreen.util;

import android.content.Context;
import android.graphics.Color;

public final class LockPreferences extends org.a.a.b.f {

    public LockPreferences(Context context) {
        super(context.getSharedPreferences("LockPref", Context.MODE_PRIVATE));
    }
	
	///////////////////////////////////////////////////////////////////////////
	// 프레퍼런스 설정
	///////////////////////////////////////////////////////////////////////////
    public final org.a.a.b.g getRequestKey() {
        return a("requestKey", "");
    }

    public final org.a.a.b.g getLastUpdatedUmzzalPostId() {
            return a("lastUpdatedUmzzalPostId", "");
    }

    public final org.a.a.b.g getLastUpdatedBestUmzzalPostId() {
        return a("lastUpdatedBestUmzzalPostId", "");
    }

    public final org.a.a.b.g getLockAppInfo() {
        return a("lockAppInfo", "");
    }
    
    public final org.a.a.b.c_2 getBackgroundMonoColor() {
        return a("backgroundMonoColor", Color.BLACK);
    }

    public final org.a.a.b.g getLastEventTitle() {
        return a("lastEventTitle", "");
    }

    public final org.a.a.b.g getLastEventBannerUrl() {
        return a("lastEventBannerUrl", "");
    }
    
    public final org.a.a.b.d getScreenTimeOut() {
        return a("screenTimeOut", 60000L);
    }

    public final org.a.a.b.g getMoreGifRewardDates() {
        return a("moreGifRewardDates", "");
    }

    public final org.a.a.b.g getPaidAppInfo() {
        return a("paidAppInfo", "");
    }

    public final org.a.a.b.g getMezzoTest() {
        return a("mezzoTest", "");
    }

}
