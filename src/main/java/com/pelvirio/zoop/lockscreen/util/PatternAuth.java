package com.pelvirio.zoop.lockscreen.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.pelvirio.zoop.lockscreen.activity.SettingPatternConfirmActivity_;
import com.pelvirio.zoop.lockscreen.activity.SettingPatternSetActivity;

/** Unlock pattern: its SHA-1 is kept in the default preferences under "pref_key_pattern_sha1". */
public final class PatternAuth {

    static final String KEY_PATTERN_SHA1 = "pref_key_pattern_sha1";
    public static final int REQUEST_CONFIRM_PATTERN = 1955;

    public static final class PatternOutcome {
        public static final int NONE = 0, SUCCESS = 1, FAILURE = 2;
    }

    public static String getPattern(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_PATTERN_SHA1, null);
    }

    public static void clearPattern(Context context) {
        PreferenceHelper.edit(context).remove(KEY_PATTERN_SHA1).apply();
    }

    // Asks for the stored pattern (result to requestCode 1955); false when no pattern is set
    public static boolean startPatternActivity(Activity activity, boolean lockHomeKey) {
        if (TextUtils.isEmpty(getPattern(activity))) return false;
        SettingPatternConfirmActivity_.intent(activity).withLockHomeKey(lockHomeKey)
                .startForResult(REQUEST_CONFIRM_PATTERN);
        return true;
    }

    // Confirms the stored pattern, or lets the user draw a new one when none is set
    public static void start(Activity activity, boolean lockHomeKey) {
        if (!startPatternActivity(activity, lockHomeKey))
            activity.startActivityForResult(new Intent(activity, SettingPatternSetActivity.class), REQUEST_CONFIRM_PATTERN);
    }
}
