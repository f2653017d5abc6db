package com.dorretec.android.advertising;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;

import com.pelvirio.zoop.lockscreen.util.ServerConfig;

import java.util.Locale;

/**
 * Builds the Mezzo ad-request URL parts (base URL, protocol version, device / app / extra query parameters) and keeps
 * small settings such as the location opt-in. Callers use two naming generations: build*, setAdTarget, setParam
 * (MezzoVideoInfo) and get*Param, setAdInfo, setPreference, getPreference (ManVideoPlayer) are the same members.
 */
public final class AdRequestParams {

    /** The ad server; the setting zoop.server points it elsewhere. */
    public static String baseUrl = ServerConfig.url(AdIdentifier.baseUrl);
    /** 2: the v2.0 request (the answer carries MEZZO_ENGINE_VERSION: 2); 0: the v1.0 request. */
    public static int requestVersion = 2;
    public static int requestType = requestVersion;

    static Context appContext;
    static String publisher = "";
    static String media = "";

    private AdRequestParams() {
    }

    public static void init(Context context) {
        if (context != null) appContext = context.getApplicationContext();
    }

    public static void setAdTarget(String publisher, String media) {
        AdRequestParams.publisher = publisher;
        AdRequestParams.media = media;
    }

    public static void setAdInfo(String publisher, String media) {
        setAdTarget(publisher, media);
    }

    /** The v1.0 ids and device: "publisher=..&media=..&model=..&osver=.." (no leading '&'). */
    public static String buildRequestParam(Context context) {
        return "publisher=" + enc(publisher) + "&media=" + enc(media) + "&model=" + enc(Build.MODEL)
                + "&osver=" + enc(Build.VERSION.RELEASE);
    }

    public static String getDeviceParam(Context context) {
        return buildRequestParam(context);
    }

    /** The app: "&app=<package>&appver=<version>&sdk=<sdkType>". */
    public static String buildAppParam(Context context, String sdkType) {
        String pkg = context.getPackageName(), version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, 0);
            if (info.versionName != null) version = info.versionName;
        } catch (Exception e) {
            // no version
        }
        return "&app=" + enc(pkg) + "&appver=" + enc(version) + "&sdk=" + enc(sdkType);
    }

    public static String getCommonParam(Context context, String sdkType) {
        return buildAppParam(context, sdkType);
    }

    /** The v2.0 device fields: "&d_model=..&d_os_ver=..&d_lang=..&d_loc=<location opt-in>&d_sdk=<sdkType>". */
    public static String buildDeviceParam(Context context, String sdkType) {
        return "&d_model=" + enc(Build.MODEL) + "&d_os_ver=" + enc(Build.VERSION.RELEASE)
                + "&d_lang=" + enc(Locale.getDefault().getLanguage())
                + "&d_loc=" + enc(getPreference(context, "Loaction", "Loaction")) + "&d_sdk=" + enc(sdkType);
    }

    public static String getExtraParam(Context context, String sdkType) {
        return buildDeviceParam(context, sdkType);
    }

    public static void setParam(Context context, String name, String key, String value) {
        if (context == null) return;
        SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        prefs.edit().putString(key, value).commit();
    }

    public static void setPreference(Context context, String name, String key, String value) {
        setParam(context, name, key, value);
    }

    public static String getPreference(Context context, String name, String key) {
        return context == null ? null : context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, null);
    }

    private static String enc(String value) {
        return value == null ? "" : Uri.encode(value);
    }
}
