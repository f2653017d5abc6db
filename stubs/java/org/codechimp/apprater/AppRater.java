// Stand-in for AppRater, written for this project from its callers; not the library's code.
package org.codechimp.apprater;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class AppRater {
    private AppRater() {}

    /** Opens this app's store page: market://details?id=..., else the Play web page (as util.MarketLauncher does). */
    public static void rateNow(Context context) {
        String pkg = context.getApplicationContext().getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }
}
