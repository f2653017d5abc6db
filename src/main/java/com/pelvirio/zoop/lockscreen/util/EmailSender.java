package com.pelvirio.zoop.lockscreen.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.pelvirio.zoop.lockscreen.wine.R;

/** Mails to the ZOOP team, and the last step of removing the app. */
public final class EmailSender {

    static final String ADDRESS = "zoop@pelvirio.com";

    private EmailSender() {
    }

    public static void sendEmail(Activity activity, int subjectResId, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + ADDRESS))
                .putExtra(Intent.EXTRA_SUBJECT, activity.getString(subjectResId))
                .putExtra(Intent.EXTRA_TEXT, body);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastHelper.show(activity, R.string.toast_problem);
        }
    }

    /** All umzzals are deleted on removing the app: clears the settings. */
    public static void clear(Activity activity) {
        new LockPreferences(activity).clear();
    }

    /** All umzzals are deleted on removing the app: opens the system's uninstall for it, once, and finishes. */
    public static void onAllDeleted(Activity activity) {
        if (activity.isFinishing()) return;
        activity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + activity.getPackageName())));
        activity.finish();
    }
}
