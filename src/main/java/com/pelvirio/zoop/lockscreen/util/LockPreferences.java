/*
 * Typed accessors for keys stored in the private shared-preferences file "LockPref", built on the
 * AndroidAnnotations SharedPreferencesHelper. Each getter builds a new field object bound to one
 * key and its default, and callers read or write that value through it. The class keeps no state
 * of its own beyond the preferences file. The three overrides only delegate unchanged and declare
 * the field factories public.
 */
package com.pelvirio.zoop.lockscreen.util;

import android.content.Context;
import android.graphics.Color;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefField;

public final class LockPreferences extends org.androidannotations.api.sharedpreferences.SharedPreferencesHelper {

    public LockPreferences(Context context) {
        // Every instance made over the same app shares this one file, so a value written through
        // one instance is read back through any other. MODE_PRIVATE limits the file to the calling
        // app.
        super(context.getSharedPreferences("LockPref", Context.MODE_PRIVATE));
    }

    @Override
    public BooleanPrefField booleanField(String key, boolean defaultValue) {
        return super.booleanField(key, defaultValue);
    }

    @Override
    public IntPrefField intField(String key, int defaultValue) {
        return super.intField(key, defaultValue);
    }

    @Override
    public LongPrefField longField(String key, long defaultValue) {
        return super.longField(key, defaultValue);
    }
	
	///////////////////////////////////////////////////////////////////////////
	// 프레퍼런스 설정
	///////////////////////////////////////////////////////////////////////////
    public final org.androidannotations.api.sharedpreferences.StringPrefField getRequestKey() {
        // An unset string key reads back as its empty default, and callers cannot tell that apart
        // from an empty value that was stored on purpose.
        return stringField("requestKey", "");
    }

    public final org.androidannotations.api.sharedpreferences.StringPrefField getLastUpdatedUmzzalPostId() {
            return stringField("lastUpdatedUmzzalPostId", "");
    }

    public final org.androidannotations.api.sharedpreferences.StringPrefField getLastUpdatedBestUmzzalPostId() {
        return stringField("lastUpdatedBestUmzzalPostId", "");
    }

    public final org.androidannotations.api.sharedpreferences.StringPrefField getLockAppInfo() {
        return stringField("lockAppInfo", "");
    }
    
    public final org.androidannotations.api.sharedpreferences.IntPrefField getBackgroundMonoColor() {
        // While nothing is stored, the colour reads as opaque black.
        return intField("backgroundMonoColor", Color.BLACK);
    }

    public final org.androidannotations.api.sharedpreferences.StringPrefField getLastEventTitle() {
        return stringField("lastEventTitle", "");
    }

    public final org.androidannotations.api.sharedpreferences.StringPrefField getLastEventBannerUrl() {
        return stringField("lastEventBannerUrl", "");
    }
    
    public final org.androidannotations.api.sharedpreferences.LongPrefField getScreenTimeOut() {
        // While nothing is stored, this reads back as 60000.
        return longField("screenTimeOut", 60000L);
    }

    public final org.androidannotations.api.sharedpreferences.StringPrefField getMoreGifRewardDates() {
        return stringField("moreGifRewardDates", "");
    }

    public final org.androidannotations.api.sharedpreferences.StringPrefField getPaidAppInfo() {
        return stringField("paidAppInfo", "");
    }

    public final org.androidannotations.api.sharedpreferences.StringPrefField getMezzoTest() {
        return stringField("mezzoTest", "");
    }

}
