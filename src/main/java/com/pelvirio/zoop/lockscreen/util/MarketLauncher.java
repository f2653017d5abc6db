package com.pelvirio.zoop.lockscreen.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.google.gson.Gson;
import com.pelvirio.zoop.lockscreen.model.App;
import com.pelvirio.zoop.lockscreen.wine.R;

import org.androidannotations.api.sharedpreferences.StringPrefField;

public class MarketLauncher {

    private static final String TAG = MarketLauncher.class.getSimpleName();

    private MarketLauncher() {

        ;
    }

    /**
     * Reads the lock app's JSON from preferences; empty data or any preference or parsing error
     * leaves app null, and then nothing is opened.
     */
    public static void openOwnAppPage(Context context) {

        App app = null;
        try {
            LockPreferences pref = new LockPreferences(context);
            StringPrefField appInfo = pref.getLockAppInfo();
            String data = appInfo.get();

            if ((data == null) || data.isEmpty()) {
                app = null;
            } else {
                Gson gson = new Gson();
                app = gson.fromJson(data, App.class);
            }
        } catch (Exception e) {

        }

        if (app != null) {
            openMarket(context, app.getPackageName(), app.getMarketUrl());
        }
    }

    /**
     * Returns false for a null or empty package. An installed app with a launch intent is opened
     * directly, and every other case is handed to launchMarketOrWeb.
     */
    public static boolean openMarket(Context context, String packageName, String marketUrl) {

        boolean ret = false;

        if (isValidPackage(packageName) == false) {
            ret = false;
        } else {

            if (isPackageInstalled(context, packageName) == true) {
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                if (isValidPackage(packageName) == false) {
                    ret = false;
                } else if (launchIntent == null) {
                    // installed without a launcher activity: open its market page instead
                    ret = launchMarketOrWeb(context, packageName, marketUrl);
                } else {
                    // This start is not guarded, so a failure to launch propagates to the caller.
                    context.startActivity(launchIntent);
                    ret = true;
                }
            } else {
                ret = launchMarketOrWeb(context, packageName, marketUrl);
            }
        }

        return ret;
    }

    /**
     * 해당 app의 마켓 페이지를 연다.
     * 
     * @param context
     * @param distAppPackage
     * @param aMarketUrl 마켓 앱이 없을 때 사용할 URL
     * @return
     */
    private static boolean launchMarketOrWeb(Context context, String distAppPackage, String aMarketUrl) {

        boolean ret = false;

        // 해당 application을 설치하기 위한 Intent
        if (isValidPackage(distAppPackage) == false) {
            ret = false;
        } else {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The market scheme is handled by an installed store app; with none, startActivity
            // throws ActivityNotFoundException and the catch falls back to a web page.
            Uri marketUrl = Uri.parse(String.format("market://details?id=%s", distAppPackage));
            intent.setData(marketUrl);

            try {
                // Android Market을 실행한다.
                context.startActivity(intent);
                ret = true;
            } catch (ActivityNotFoundException exception) {
                String marketUrlStr = null;

                // aMarketUrl is used only if it is non-empty and URLUtil accepts it; otherwise the
                // Play web page for the package is built, e.g. id=a.b.
                if ((aMarketUrl != null) && (aMarketUrl.isEmpty() == false) && (URLUtil.isValidUrl(aMarketUrl) == true)) {
                    marketUrlStr = aMarketUrl;
                    ret = true;
                } else {
                    marketUrlStr = String.format("https://play.google.com/store/apps/details?id=%s", distAppPackage);
                    ret = true;
                }

                Intent playIntent = new Intent("android.intent.action.VIEW");
                playIntent.setData(Uri.parse(marketUrlStr));
                // This second launch is not wrapped in a try, so if no activity handles the URL
                // the exception reaches the caller.
                context.startActivity(playIntent);
                ret = true;
            }
        }

        return ret;
    }

    /**
     * 유료 어플을 호출한다
     * 
     * @param context
     * @return OK : true / Fail : false
     */
    public static boolean openPaidApp(Context context) {

        boolean ret = false;
        if (context == null) {
            ret = false;
        } else {
            String package_ = "com.pelvirio.zoop.lockscreen.wine.paid";
            String marketUrl = "https://play.google.com/store/apps/details?id=com.pelvirio.zoop.lockscreen.wine.paid";
            // Stored paid-app info, when present and valid, replaces both the default package and
            // the default URL.
            App paidApp = loadAppInfo(context);
            if (paidApp != null) {
                package_ = paidApp.getPackageName();
                marketUrl = paidApp.getMarketUrl();
            }
            ret = openMarket(context, package_, marketUrl);
        }
        return ret;
    }

    /**
     * Returns null for a null context, empty stored JSON, an App that fails App.isValid, or any
     * Throwable while reading or parsing.
     */
    private static App loadAppInfo(Context context) {

        App ret = null;
        try {
            if (context == null) {
                ret = null;
            } else {
                LockPreferences pref = new LockPreferences(context);
                StringPrefField appInfo = pref.getPaidAppInfo();
                String data = appInfo.get();

                if (TextUtils.isEmpty(data) == true) {
                    ret = null;
                } else {
                    Gson gson = new Gson();
                    ret = gson.fromJson(data, App.class);
                    if (App.isValid(ret) == false) {
                        ret = null;
                    }
                }
            }
        } catch (Throwable th) {
            ret = null;
        }

        return ret;
    }

    /**
     * Builds the Play web URL for this app's own package, the same value getAppPackage returns.
     */
    public static String getStoreUrl(Context context) {

        String ret;
        if (context == null) {
            ret = null;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("https://play.google.com/store/apps/details?id=");
            sb.append(getAppPackage(context));
            ret = sb.toString();
        }
        return ret;
    }

    public static String getAppPackage(Context context) {

        String ret;
        if (context == null) {
            ret = null;
        } else {
            ret = context.getApplicationContext().getPackageName();
        }
        return ret;
    }

    public static boolean isMainAppInstalled(Context context) {

        // The target package is read from a string resource rather than passed in.
        String packageName = context.getResources().getString(R.string.zoop_package_name);
        return isPackageInstalled(context, packageName);
    }

    /**
     * Only null and empty are rejected; the name's format is not checked.
     */
    private static boolean isValidPackage(String packageName) {

        boolean ret;
        if ((packageName == null) || packageName.isEmpty()) {
            ret = false;
        } else {
            ret = true;
        }

        return ret;
    }

    private static boolean isPackageInstalled(Context context, String packageName) {

        boolean isAppInstalled = false;
        PackageManager packManager = context.getPackageManager();

        try {

            // getPackageInfo throws NameNotFoundException when the package is absent; any
            // exception is treated as not installed.
            packManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            isAppInstalled = true;

        } catch (PackageManager.NameNotFoundException e) {

            isAppInstalled = false;

        } catch (Exception e) {

            isAppInstalled = false;

        }

        return isAppInstalled;
    }
}
